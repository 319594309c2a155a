/*
 * Each run toggles the Audio72296 current-time view between visible and invisible, using the
 * activity's blinkVisible flag as the state that it flips after every run.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkIndicatorAlt implements Runnable {
   BlinkIndicatorAlt(Audio72296 audio72296) {
      this.audio = audio72296;
   }

   /* (non-Javadoc)
    * @see java.lang.Runnable#run
    */
   @Override
   public final void run() {
      if (this.audio.currentTimeView != null) {
         if (this.audio.blinkVisible) {
            this.audio.currentTimeView.setVisibility(View.VISIBLE);
         } else {
            this.audio.currentTimeView.setVisibility(View.INVISIBLE);
         }
         // The ternary flips blinkVisible, so the next run applies the opposite visibility;
         // nothing happens while currentTimeView is null.
         this.audio.blinkVisible = this.audio.blinkVisible ? false : true;
      }
   }

   final Audio72296 audio;
}
