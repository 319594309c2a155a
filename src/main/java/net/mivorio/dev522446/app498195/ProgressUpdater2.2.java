package net.mivorio.dev522446.app498195;

class ProgressUpdater2 implements Runnable {
    final Audio72358 audio;

    ProgressUpdater2(Audio72358 audio) {
        this.audio = audio;
    }

    /**
     * Moves the seek bar to the service position and runs again each second only while playing.
     */
    @Override
    public void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int pos = audio.audioService.getPosition();
                // A position of -1 means none is known; the label then reads 0:00.
                if (pos != -1) {
                    audio.seekBar.setProgress(pos);
                    audio.setCurrentTime(Audio72358.formatTime(pos));
                } else {
                    audio.seekBar.setProgress(pos);
                    audio.setCurrentTime("0:00");
                }
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000);
                }
            } else {
                // Without a seek bar the playback status is refreshed instead.
                Audio72358.refreshPlaybackStatus();
            }
        }
    }
}
