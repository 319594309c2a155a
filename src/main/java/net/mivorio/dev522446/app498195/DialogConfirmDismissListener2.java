/*
 * Clears showingTrackInfo when a dialog button is clicked; which is ignored, so every button has
 * the same effect.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogConfirmDismissListener2 implements DialogInterface.OnClickListener {
    final Audio72360 activity;

    DialogConfirmDismissListener2(Audio72360 activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
