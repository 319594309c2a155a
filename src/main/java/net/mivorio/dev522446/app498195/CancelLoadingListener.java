/*
 * Cancelling the loading dialog stops the running track info load task and drops its item and task
 * references, then removes dialog 3.
 */
package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

/**
 * Cancel listener for loading dialog.
 */
final class CancelLoadingListener implements DialogInterface.OnCancelListener {
    final Audio72355 audio;

    CancelLoadingListener(Audio72355 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task running, the cancel does nothing, so dialog 3 is not removed here.
        if (audio.trackInfoLoadTask != null) {
            // true lets cancel interrupt the task's thread if it is already running.
            audio.trackInfoLoadTask.cancel(true);
            audio.trackInfoItem = null;
            audio.trackInfoLoadTask = null;
            audio.removeDialog(3);
        }
    }
}
