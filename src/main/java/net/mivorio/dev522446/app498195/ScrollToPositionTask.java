/*
 * Restores the track info scroll view to the activity's saved vertical offset trackInfoScrollY,
 * keeping the horizontal offset at 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable {
  ScrollToPositionTask(Audio72353 activity, ScrollView view) { owner = activity; scrollView = view; }
  public final void run() {
    scrollView.scrollTo(0, owner.trackInfoScrollY);
  }
  final ScrollView scrollView;

  private final Audio72353 owner;
}
