/*
 * Closes dialog 3 and shows a long toast saying track info is unavailable, using the audio screen
 * as the toast's context.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class ShowErrorToastRunnable implements Runnable {
    final Audio72219 audio;

    ShowErrorToastRunnable(Audio72219 audio72219) {
        audio = audio72219;
    }

    @Override
    public void run() {
        audio.removeDialog(3);
        Toast localToast = Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        localToast.show();
    }
}
