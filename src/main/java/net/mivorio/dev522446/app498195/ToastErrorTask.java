/*
 * Closes dialog 3 and shows a long toast saying track info could not be fetched.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class ToastErrorTask implements Runnable {
  ToastErrorTask(Audio72354 activity) { owner = activity; }
  public final void run() {
    owner.removeDialog(3);
    Toast.makeText(owner, R.string.unable_to_get_track_info,
                   Toast.LENGTH_LONG).show();
  }

  private final Audio72354 owner;
}
