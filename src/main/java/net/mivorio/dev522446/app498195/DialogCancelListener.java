package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, as by the back key or
 * an outside touch.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

    DialogCancelListener(Audio72247 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }

    private final Audio72247 activity;
}
