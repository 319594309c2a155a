/*
 * Resets the activity's showingTrackInfo flag when any button of the dialog it is registered on is
 * clicked; the button id is not examined.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class LoadingDismissListener implements DialogInterface.OnClickListener {
	final Audio72300 activity;

    LoadingDismissListener(Audio72300 audio) {
        activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        activity.showingTrackInfo = false;
    }
}
