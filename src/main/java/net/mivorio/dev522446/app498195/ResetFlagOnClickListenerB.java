/*
 * Clears the owner's showingTrackInfo flag on any dialog button click, whatever which is, so the
 * dialog is no longer treated as shown.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class ResetFlagOnClickListenerB implements DialogInterface.OnClickListener {
        final Audio72345 audio;

        ResetFlagOnClickListenerB(Audio72345 owner) {
            audio = owner;
        }

        public final void onClick(DialogInterface dialog, int which) {
            audio.showingTrackInfo = false;
        }
    }
