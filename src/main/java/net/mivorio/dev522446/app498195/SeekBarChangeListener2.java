/*
 * Handles seek bar drags for Audio72355. Only changes made by the user while a playback service is
 * attached have any effect; changes from code are ignored.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

/**
 * Listener for seek bar changes.
 */
final class SeekBarChangeListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio72355 audio;

    SeekBarChangeListener2(Audio72355 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            // Seeking happens only when the shown playlist is the one playing, but the time text
            // follows the thumb either way.
            if (audio.isPlayingPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
