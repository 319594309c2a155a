/*
 * Scrolls the given ScrollView vertically to the Audio72283 saved trackInfoScrollY offset, with
 * the horizontal position fixed at 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable {
   ScrollToPositionRunnable2(Audio72283 audio72283, ScrollView scrollView) {
      this.audio = audio72283;
      this.view = scrollView;
   }

   @Override
   public final void run() {
      this.view.scrollTo(0, this.audio.trackInfoScrollY);
   }

   final Audio72283 audio;
   final ScrollView view;
}
