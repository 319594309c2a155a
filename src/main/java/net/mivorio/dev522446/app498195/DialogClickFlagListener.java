/*
 * Clears showingTrackInfo on any button click in the dialog, whatever the which value is.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogClickFlagListener implements DialogInterface.OnClickListener {
	final Audio72356 activity;

	DialogClickFlagListener(Audio72356 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}
