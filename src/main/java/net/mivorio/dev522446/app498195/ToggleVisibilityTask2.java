/*
 * Flips the current-time view between visible and invisible on each run, using pendingPlayback as
 * the toggle; a missing view leaves the flag unchanged.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class ToggleVisibilityTask2 implements Runnable {
  ToggleVisibilityTask2(Audio72354 activity) { owner = activity; }
  public final void run() {
    if (owner.currentTimeView != null) {
      if (owner.pendingPlayback) {
        owner.currentTimeView.setVisibility(View.VISIBLE);
      } else {
        owner.currentTimeView.setVisibility(View.INVISIBLE);
      }
      owner.pendingPlayback = !owner.pendingPlayback;
    }
  }

  private final Audio72354 owner;
}
