/*
 * Button handler that clears Audio72296.showingTrackInfo, ignoring which button was pressed, so
 * the track info is no longer flagged as showing.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class AudioDialogOkListener implements DialogInterface.OnClickListener
{

    final Audio72296 audio;

    AudioDialogOkListener(final Audio72296 a)
    {
        audio = a;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int i)
    {
        audio.showingTrackInfo = false;
    }
}
