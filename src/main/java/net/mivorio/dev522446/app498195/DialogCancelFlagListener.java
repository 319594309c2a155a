/*
 * Clears showingTrackInfo when the dialog this listener is attached to is cancelled, for example
 * by pressing back.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogCancelFlagListener implements DialogInterface.OnCancelListener {
	final Audio72356 activity;

	DialogCancelFlagListener(Audio72356 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
