/*
 * Clears the Audio72304 showingTrackInfo flag whenever the dialog it is registered on is
 * cancelled.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ClearDialogFlagOnCancel implements DialogInterface.OnCancelListener {
	  final Audio72304 player;

	  ClearDialogFlagOnCancel(Audio72304 p) {
	    this.player = p;
	  }
	   @Override
	   public final void onCancel(DialogInterface dialog) {
		  player.showingTrackInfo = false;
	   }	  
}
