/*
 * Refreshes progress every second while the service plays; with no seek bar it calls
 * moveToCurrentTrack once instead.
 */
package net.mivorio.dev522446.app498195;

final class RefreshRunnable implements Runnable {
    final Audio72342 audio;

    RefreshRunnable(Audio72342 audio) {
        this.audio = audio;
    }

    public void run() {
        // With no service there is nothing to refresh and no repost.
        if (audio.audioService == null) {
            return;
        }
        if (audio.seekBar != null) {
            int position = audio.audioService.getCurrentPosition();
            audio.seekBar.setProgress(position);
            // A position of -1 shows "0:00".
            Audio72342.showCurrentTime(audio, position != -1 ? Audio72342.formatTime(position) : "0:00");
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.refreshRunnable, 1000);
            }
        } else {
            Audio72342.moveToCurrentTrack();
        }
    }
}
