/*
 * Sets the seek bar and the elapsed-time text from the audio service position. While playback
 * continues it reposts the activity's progressUpdater one second later, so the loop stops once the
 * service stops playing. Without a service nothing happens.
 */
package net.mivorio.dev522446.app498195;

final class AudioProgressUpdater implements Runnable {
    final Audio72259 audio;

    AudioProgressUpdater(Audio72259 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int position = audio.audioService.getCurrentPosition();
                // A position of -1 means none is known: the text shows 0:00 and SeekBar clamps -1
                // to its minimum.
                if (position == -1) {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTimeText("0:00");
                } else {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTimeText(TimeFormatter.format(position));
                }
                if (audio.audioService.isPlaying()) {
                    // This posts the runnable held in the field, not necessarily this instance.
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            } else {
                Audio72259.missingSeekBarFlag();
            }
        }
    }
}
