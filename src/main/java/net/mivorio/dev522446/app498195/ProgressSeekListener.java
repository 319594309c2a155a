/*
 * Handles user drags on an Audio72304 seek bar. Touch changes seek the playback service only while
 * a playlist is playing, but they always update the time text. The fromTouch check ignores
 * setProgress calls made by code.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
  final Audio72304 player;
  ProgressSeekListener(Audio72304 p) {
    this.player = p;
  }
    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromTouch) {
            if (fromTouch && player.audioService != null) {
                if (player.isPlayingPlaylist()) {
                    player.audioService.seekTo(progress);
                }
                    player.setCurrentTimeText(Audio72304.formatTime(progress));
            }
    }
    @Override
    public final void onStartTrackingTouch(SeekBar bar) {}
    @Override
    public final void onStopTrackingTouch(SeekBar bar) {}
  }
