/*
 * Handles seek bar drags for Audio72358: when a user changes the bar and the audio service exists,
 * it seeks during playlist playback and updates the time label.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class PlaybackSeekListenerAlt implements SeekBar.OnSeekBarChangeListener {
    private final Audio72358 audio;

    PlaybackSeekListenerAlt(Audio72358 audio) {
        this.audio = audio;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            if (audio.isPlayingPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            // The label follows the drag even when no playlist is playing and no seek happens.
            audio.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
