package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * On cancel, stops the running load task and forgets it and its item.
 */
final class CancelTrackLoadOnCancelV2 implements DialogInterface.OnCancelListener {
	  final Audio72305 player;
	  CancelTrackLoadOnCancelV2(Audio72305 p) {
	    this.player = p;
	  }
	   @Override
	   public final void onCancel(DialogInterface dialog) {
          // With no task running, nothing is reset and dialog 3 is left as it is.
          if (player.artworkLoadTask != null) {
            player.artworkLoadTask.cancel(true);
            player.pendingTrackInfoItem = null;
            player.artworkLoadTask = null;
            player.removeDialog(3);
          }
	   }
}
