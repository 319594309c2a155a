/*
 * Ignores programmatic progress changes and acts only when a service is present. The service seeks
 * only if the activity is playing its playlist, while the time label follows the drag in both
 * cases. The tracking callbacks are empty.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekProgressListenerB implements SeekBar.OnSeekBarChangeListener {
  SeekProgressListenerB(Audio72354 activity) { owner = activity; }
  public final void onProgressChanged(SeekBar seekBar,
                                      int progress,
                                      boolean fromUser) {
    if (fromUser && (owner.audioService != null)) {
      if (owner.isPlayingPlaylist()) {
        owner.audioService.seekTo(progress);
      }
      Audio72354.showCurrentTime(owner, Audio72354.formatTime(progress));
    }
  }
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }

  private final Audio72354 owner;
}
