/*
 * Removes dialog 3 from the Audio72296 activity and then shows a long toast with the
 * unable_to_get_track_info message, using the activity as the toast's context.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class ShowErrorRunnableAlt implements Runnable {
   ShowErrorRunnableAlt(Audio72296 audio72296) {
      this.audio = audio72296;
   }

   /* (non-Javadoc)
    * @see java.lang.Runnable#run
    */
   @Override
   public final void run() {
      this.audio.removeDialog(3);
      Toast.makeText(
               this.audio,
               R.string.unable_to_get_track_info,
               Toast.LENGTH_LONG).show();
   }

   final Audio72296 audio;
}
