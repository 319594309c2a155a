/*
 * Clears showingTrackInfo when a dialog button is clicked; which is ignored, so every button has
 * the same effect.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogConfirmDismissListener implements DialogInterface.OnClickListener {
    final Audio72359 activity;

    DialogConfirmDismissListener(Audio72359 activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
