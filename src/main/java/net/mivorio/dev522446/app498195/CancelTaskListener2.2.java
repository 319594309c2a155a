package net.mivorio.dev522446.app498195;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener {
    private final Audio72358 audio;

    CancelTaskListener2(Audio72358 audio) {
        this.audio = audio;
    }

    /**
     * Cancelling the loading dialog stops the pending load and clears its state; with no pending
     * task nothing happens.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (audio.pendingLoadTask != null) {
            audio.pendingLoadTask.cancel(true);
            Audio72358.resetInfoState(audio);
            Audio72358.releaseInfoTask(audio);
            audio.removeDialog(3);
        }
    }
}
