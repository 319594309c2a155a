/*
 * Clears the Audio72305 showingTrackInfo flag whenever the dialog it is registered on is
 * cancelled.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ClearDialogFlagOnCancelV2 implements DialogInterface.OnCancelListener {
	  final Audio72305 player;

	  ClearDialogFlagOnCancelV2(Audio72305 p) {
	    this.player = p;
	  }
	   @Override
	   public final void onCancel(DialogInterface dialog) {
		  player.showingTrackInfo = false;
	   }	  
}
