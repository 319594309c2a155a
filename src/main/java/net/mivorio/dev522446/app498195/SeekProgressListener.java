/*
 * Reacts only to user-made changes while the service exists. It seeks the service only when the
 * activity is playing its playlist, and updates the time label either way. Touch start and stop do
 * nothing.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {
  SeekProgressListener(Audio72353 activity) { owner = activity; }
  public final void onProgressChanged(SeekBar seekBar,
                                      int progress,
                                      boolean fromUser) {
    if (fromUser && (owner.audioService != null)) {
      if (owner.isPlayingPlaylist()) {
        owner.audioService.seekTo(progress);
      }
      Audio72353.showCurrentTime(owner, Audio72353.formatTime(progress));
    }
  }
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }

  private final Audio72353 owner;
}
