/*
 * Reacts to seek bar movement on the Audio72277 screen, but only for changes the user makes while
 * the playback service is bound.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class Audio72277SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio72277 player;

    Audio72277SeekListener(Audio72277 audio72277) {
        player = audio72277;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && player.audioService != null) {
            // The service seeks only when it is playing this screen's playlist; otherwise only the
            // label changes. For example, dragging to progress 65000 shows that formatted time
            // while playback stays where it was.
            if (player.isPlayingPlaylist()) {
                player.audioService.seekTo(progress);
            }
            player.setCurrentTimeText(Audio72277.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
