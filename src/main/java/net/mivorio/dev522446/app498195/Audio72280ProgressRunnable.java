/*
 * Copies the playback service's position into the seek bar and time label. While playback
 * continues it reposts positionRunnable a second later, so updates repeat once a second and stop
 * when playback stops.
 */
package net.mivorio.dev522446.app498195;

final class Audio72280ProgressRunnable implements Runnable {
    final Audio72280 player;

    Audio72280ProgressRunnable(Audio72280 audio) {
        player = audio;
    }

    @Override
    public final void run() {
        if (player.audioService != null) {
            // With no seek bar, the run returns before rescheduling, which ends the loop.
            if (player.seekBar == null) {
                Audio72280.missingSeekBarFlag();
                return;
            }
            int position = player.audioService.getCurrentPosition();
            // A position of -1 shows "0:00" rather than a formatted time.
            if (position != -1) {
                player.seekBar.setProgress(position);
                player.setCurrentTimeText(TimeFormatter.format(position));
            } else {
                player.seekBar.setProgress(position);
                player.setCurrentTimeText("0:00");
            }
            if (player.audioService.isPlaying()) {
                player.seekBar.postDelayed(player.positionRunnable, 1000);
            }
        }
    }
}
