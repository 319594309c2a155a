/*
 * Clears the activity's showingTrackInfo flag when a dialog is cancelled, for example with the
 * back key.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogCancelDismissListener2 implements DialogInterface.OnCancelListener {
    final Audio72360 activity;

    DialogCancelDismissListener2(Audio72360 activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
