/*
 * Runnable that copies the service position into the seek bar and the current time label, then
 * reposts itself on the seek bar after 1000 ms while the service is playing. The chain ends once
 * playback stops, the service is null or the seek bar is missing.
 */
package net.mivorio.dev522446.app498195;

/**
 * Moves the seek bar and time label to the service position, once a second while playing.
 */
final class Audio72277ProgressRunnable implements Runnable {
    final Audio72277 player;

    Audio72277ProgressRunnable(Audio72277 audio72277) {
        player = audio72277;
    }

    @Override
    public final void run() {
        if (player.audioService != null) {
            // Without a seek bar the runnable returns before reposting, so the chain ends here.
            if (player.seekBar == null) {
                Audio72277.missingSeekBarFlag();
                return;
            }
            int position = player.audioService.getCurrentPosition();
            player.seekBar.setProgress(position);
            // A position of -1 is shown as "0:00" instead of being formatted.
            player.setCurrentTimeText(position != -1 ? Audio72277.formatTime(position) : "0:00");
            if (player.audioService.isPlaying()) {
                player.seekBar.postDelayed(player.progressRunnable, 1000);
            }
        }
    }
}
