/*
 * Clears showingTrackInfo on the Audio72302 activity for a click on any dialog button, since
 * whichButton is never read.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class DialogClickListenerAlt implements DialogInterface.OnClickListener {

    private final Audio72302 activity;

    DialogClickListenerAlt(Audio72302 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        activity.showingTrackInfo = false;
    }
}
