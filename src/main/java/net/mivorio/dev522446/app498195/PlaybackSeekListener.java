/*
 * Handles seek bar drags: when the user moves the bar and a service is connected, it seeks the
 * service if a playlist is playing and shows the position as the current time.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final Audio72357 audio;

    PlaybackSeekListener(Audio72357 audio) {
        this.audio = audio;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes set by code rather than by the user return here, so only user drags reach
        // seekTo.
        if (!fromUser || audio.audioService == null) return;
        if (audio.isPlayingPlaylist()) {
            audio.audioService.seekTo(progress);
        }
        audio.setTimeCurrent(TimeFormatter.format(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
