/*
 * On cancel of the info dialog, clears Audio72299.infoDialogShown, the flag that the track-info
 * callbacks set before showing dialog 2.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class AudioDialogDismissListener implements DialogInterface.OnCancelListener
{

    final Audio72299 audio;

    AudioDialogDismissListener(final Audio72299 a)
    {
        audio = a;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        audio.infoDialogShown = false;
    }
}
