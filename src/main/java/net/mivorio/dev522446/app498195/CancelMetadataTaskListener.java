package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelMetadataTaskListener implements DialogInterface.OnCancelListener {
    final Audio72219 audio;

    CancelMetadataTaskListener(Audio72219 audio72219) {
        audio = audio72219;
    }

    /**
     * Cancels metadata task when the dialog is canceled.
     *
     * @param dialog the dialog being canceled
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Nothing happens if no task has started. cancel(true) may interrupt the task while it is
        // reading.
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            audio.pendingTrackInfoItem = null;
            audio.trackInfoTask = null;
            audio.removeDialog(3);
        }
    }
}
