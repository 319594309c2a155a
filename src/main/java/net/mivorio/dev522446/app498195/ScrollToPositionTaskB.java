/*
 * Scrolls the given view to x 0 and the Audio72354 activity's trackInfoScrollY, read when the task
 * runs rather than when it is built.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToPositionTaskB implements Runnable {
  ScrollToPositionTaskB(Audio72354 activity, ScrollView view) { owner = activity; scrollView = view; }
  public final void run() {
    scrollView.scrollTo(0, owner.trackInfoScrollY);
  }
  final ScrollView scrollView;

  private final Audio72354 owner;
}
