/*
 * Clears the Audio72283 showingTrackInfo flag when any dialog button is clicked; the which
 * argument is ignored, so every button has the same effect.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
   DismissClickListener(Audio72283 audio72283) {
      this.audio = audio72283;
   }

   /* (non-Javadoc)
    * @see android.content.DialogInterface.OnClickListener#onClick(
    * android.content.DialogInterface, int)
    */
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.audio.showingTrackInfo = false;
   }

   final Audio72283 audio;
}
