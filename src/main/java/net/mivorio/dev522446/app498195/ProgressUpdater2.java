/*
 * Copies the audio service's playback position into the Audio72283 seek bar and current-time text.
 * While the service reports playing, it reposts progressTicker one second later, which gives a
 * once-per-second refresh loop that ends when playback stops.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdater2 implements Runnable {
   ProgressUpdater2(Audio72283 audio72283) {
      this.audio = audio72283;
   }

   /* (non-Javadoc)
    * @see java.lang.Runnable#run
    */
   @Override
   public final void run() {
      if (this.audio.audioService != null) {
         if (this.audio.seekBar != null) {
            final int offset = this.audio.audioService.getCurrentPosition();

            // A position of -1 is still passed to setProgress, but the label shows 0:00 instead of
            // a formatted -1.
            if (offset != -1) {
               this.audio.seekBar.setProgress(offset);

               this.audio.setCurrentTimeText(Audio72283.formatTime(offset));
            } else {
               this.audio.seekBar.setProgress(offset);
               this.audio.setCurrentTimeText("0:00");
            }

            if (this.audio.audioService.isPlaying()) {
               // schedule next check
               this.audio.seekBar.postDelayed(this.audio.progressTicker, 1000L);
            }
         } else {
            // Without a seek bar, only missingSeekBarFlag is called and no further run is
            // scheduled.
            Audio72283.missingSeekBarFlag();
         }
      }
   }

   final Audio72283 audio;
}
