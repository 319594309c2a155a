/*
 * Clears showingTrackInfo on Audio72357 on any button click in the dialog, whatever the which
 * value is.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogClickFlagListenerAlt implements DialogInterface.OnClickListener {
	final Audio72357 activity;

	DialogClickFlagListenerAlt(Audio72357 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}
