/*
 * Clears the Audio72301 activity's showingTrackInfo flag when the dialog it is attached to is
 * cancelled; nothing else happens.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {

    private final Audio72301 activity;

    DialogCancelListener2(Audio72301 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
