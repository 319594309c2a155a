/*
 * Removes dialog 3 on an Audio72304 and shows a long toast with the unable_to_get_track_info
 * message.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorToast3 implements Runnable {
  final Audio72304 player;

  TrackInfoErrorToast3(Audio72304 p) {
    this.player = p;
  }
	@Override
	public final void run() {
  	  player.removeDialog(3);
		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
