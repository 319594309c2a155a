/*
 * When the dialog this listener is attached to is cancelled, it clears the Audio72283
 * showingTrackInfo flag, so the activity no longer records that dialog as shown.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
   DismissCancelListener(Audio72283 audio72283) {
      this.audio = audio72283;
   }

   /* (non-Javadoc)
    * @see android.content.DialogInterface.OnCancelListener#onCancel
    */
   @Override
   public final void onCancel(DialogInterface dialog) {
      this.audio.showingTrackInfo = false;
   }

   final Audio72283 audio;
}
