/*
 * Button handler that clears Audio72299.infoDialogShown whatever button index is passed, the same
 * effect a cancel of that dialog has.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class AudioDialogNegativeListener implements DialogInterface.OnClickListener
{

    final Audio72299 audio;

    AudioDialogNegativeListener(final Audio72299 a)
    {
        audio = a;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int i)
    {
        audio.infoDialogShown = false;
    }
}
