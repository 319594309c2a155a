/*
 * When the dialog is cancelled while an artwork load task exists, stops that task with
 * interruption, resets and clears the player's track info and removes dialog 3.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelTrackLoadOnCancel implements DialogInterface.OnCancelListener {
	  final Audio72304 player;
	  CancelTrackLoadOnCancel(Audio72304 p) {
	    this.player = p;
	  }
	   @Override
	   public final void onCancel(DialogInterface dialog) {
          if (player.artworkLoadTask != null) {
            player.artworkLoadTask.cancel(true);
            Audio72304.resetTrackInfoState(player);
            Audio72304.clearTrackInfo(player);
            player.removeDialog(3);
          }
	   }
}
