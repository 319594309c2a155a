/*
 * Clears infoDialogShown on any dialog button click. The button index is ignored, so every button
 * has the same effect.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DismissClickListener2 implements
        DialogInterface.OnClickListener {
    final Audio72347 activity;

    DismissClickListener2(Audio72347 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        activity.infoDialogShown = false;
    }
}
