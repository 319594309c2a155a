/*
 * Resets the activity's showingTrackInfo flag when the dialog it is registered on is cancelled,
 * for example with the back key.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final Audio72300 activity;

    LoadingCancelListener(Audio72300 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
