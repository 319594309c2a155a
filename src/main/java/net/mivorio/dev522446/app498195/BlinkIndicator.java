/*
 * Each run toggles the Audio72283 current-time view between visible and invisible, so posting it
 * repeatedly makes the view blink. The shared stateFlag holds the visibility that the next run
 * will apply, and each run flips it.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkIndicator implements Runnable {
   BlinkIndicator(Audio72283 audio72283) {
      this.audio = audio72283;
   }

   /* (non-Javadoc)
    * @see java.lang.Runnable#run
    */
   @Override
   public final void run() {
      if (this.audio.currentTimeView != null) {
         if (this.audio.stateFlag) {
            this.audio.currentTimeView.setVisibility(View.VISIBLE);
         } else {
            this.audio.currentTimeView.setVisibility(View.INVISIBLE);
         }
         this.audio.stateFlag = !this.audio.stateFlag;
      }
   }

   final Audio72283 audio;
}
