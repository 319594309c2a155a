/*
 * When the dialog is cancelled while a track-info task is pending, this cancels that task with
 * interruption allowed, clears the pending item and the task, and removes dialog 3.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
   CancelTaskListener(Audio72283 audio72283) {
      this.audio = audio72283;
   }

   /* (non-Javadoc)
    * @see
    * android.content.DialogInterface.OnCancelListener#onCancel(android.content
    * .DialogInterface)
    */
   @Override
   public final void onCancel(DialogInterface dialog) {
      // If there is no pending task, cancelling changes nothing, and dialog 3 is not removed by
      // this listener.
      if (this.audio.pendingTask != null) {
         this.audio.pendingTask.cancel(true);
         this.audio.clearPendingTrackInfoItem();
         this.audio.clearTrackInfoTask();
         this.audio.removeDialog(3);
      }
   }

   final Audio72283 audio;
}
