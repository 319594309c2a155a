/*
 * Cancelling the dialog stops an in-flight Audio72299 track-info lookup and clears its state.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class AudioDialogCancelListener2 implements DialogInterface.OnCancelListener
{

    final Audio72299 audio;

    AudioDialogCancelListener2(final Audio72299 a)
    {
        audio = a;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        // Callbacks such as TrackInfoCallback4 set trackInfoTask to null when they finish, so a
        // late cancel does nothing.
        if (audio.trackInfoTask != null)
        {
            audio.trackInfoTask.cancel(true);
            audio.pendingTrackInfoItem = null;
            audio.trackInfoTask = null;
            audio.removeDialog(3);
        }
    }
}
