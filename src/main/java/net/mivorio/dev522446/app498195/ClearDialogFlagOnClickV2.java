/*
 * Clears the Audio72305 showingTrackInfo flag when any button of the dialog it is registered on is
 * clicked, whatever the which value.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ClearDialogFlagOnClickV2 implements
		DialogInterface.OnClickListener {
	  final Audio72305 player;
	  ClearDialogFlagOnClickV2(Audio72305 p) {
	    this.player = p;
	  }
	   @Override
	   public final void onClick(DialogInterface dialog, int which) {
		  player.showingTrackInfo = false;
	   }	

}
