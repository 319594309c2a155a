/*
 * Clears the owner's showingTrackInfo flag when the dialog is cancelled, so the details dialog is
 * no longer treated as shown.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener implements DialogInterface.OnCancelListener {
        final Audio72344 audio;

        ResetFlagOnCancelListener(Audio72344 owner) {
            audio = owner;
        }

        public final void onCancel(DialogInterface dialog) {
            audio.showingTrackInfo = false;
        }
    }
