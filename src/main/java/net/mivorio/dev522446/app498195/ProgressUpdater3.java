/*
 * Sets the seek bar and time label from the service's position, then reposts itself every second
 * until playback stops.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdater3 implements Runnable {
    final Audio72344 audio;

    ProgressUpdater3(Audio72344 owner) {
        audio = owner;
    }

    public void run() {
        // With no service or seek bar there is nothing to update, and no repost.
        if (audio.audioService == null || audio.seekBar == null) {
            return;
        }
        int position = audio.audioService.getCurrentPosition();
        // -1 signals a failed read; the label then shows "0:00".
        audio.seekBar.setProgress(position);
        audio.setTimeCurrent(position != -1 ? TimeFormatter.format(position) : "0:00");
        if (audio.audioService.isPlaying()) {
            audio.seekBar.postDelayed(audio.progressUpdater, 1000);
        }
    }
}
