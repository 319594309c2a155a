package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked; which is ignored,
 * so every button acts alike.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {

    DialogClickListener(Audio72247 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }

    private final Audio72247 activity;
}
