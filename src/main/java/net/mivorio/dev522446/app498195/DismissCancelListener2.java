/*
 * Clears the activity's infoDialogShown flag when the dialog is cancelled, for example with the
 * back key.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DismissCancelListener2 implements
        DialogInterface.OnCancelListener {
    final Audio72347 activity;

    DismissCancelListener2(Audio72347 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.infoDialogShown = false;
    }
}
