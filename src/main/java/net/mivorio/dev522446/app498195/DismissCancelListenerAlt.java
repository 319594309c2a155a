/*
 * When the dialog this listener is attached to is cancelled, it clears the Audio72296
 * showingTrackInfo flag, so the activity no longer records that dialog as shown.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DismissCancelListenerAlt implements DialogInterface.OnCancelListener {
   DismissCancelListenerAlt(Audio72296 audio72296) {
      this.audio = audio72296;
   }

   /* (non-Javadoc)
    * @see android.content.DialogInterface.OnCancelListener#onCancel
    */
   @Override
   public final void onCancel(DialogInterface dialog) {
      this.audio.showingTrackInfo = false;
   }

   final Audio72296 audio;
}
