/*
 * Copies the service's playback position into the seek bar and time text, then posts seekUpdater
 * again after 1000 ms while playing, so updates stop once playback stops.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnable8 implements Runnable {
        final Audio72345 audio;

        ProgressUpdateRunnable8(Audio72345 owner) {
            audio = owner;
        }

        public final void run() {
            if(audio.audioService == null) return;
            if(audio.seekBar != null) {
                int position = audio.audioService.getCurrentPosition();
                // A position of -1 is still written to the bar, but the time text shows 0:00.
                if(position != -1) {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTime(TimeFormatter.format(position));
                }
                else {
                    // Something went wrong...
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTime("0:00");
                }

                //Re-Schedule the next update if still playing
                if(audio.audioService.isPlaying()) {
                    // Not reposting when stopped ends the loop until something posts seekUpdater
                    // again.
                    audio.seekBar.postDelayed(audio.seekUpdater, 1000);
                }
            }
            else {
                Audio72345.missingSeekBarFlag();
            }
        }
    };
