/*
 * Cancelling the dialog stops an in-flight Audio72296 track-info lookup and clears its state.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class AudioDialogCancelListener implements DialogInterface.OnCancelListener
{

    final Audio72296 audio;

    AudioDialogCancelListener(final Audio72296 a)
    {
        audio = a;
    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        // When no task is in progress the cancel does nothing; cancel(true) may also interrupt the
        // worker thread.
        if (audio.trackInfoTask != null)
        {
            audio.trackInfoTask.cancel(true);
            audio.pendingTrackInfoItem = null;
            audio.trackInfoTask = null;
            audio.removeDialog(3);
        }
    }
}
