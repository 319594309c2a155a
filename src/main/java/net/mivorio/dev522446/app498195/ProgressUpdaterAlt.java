/*
 * Copies the audio service's playback position into the Audio72296 seek bar and current-time text,
 * formatted with TimeFormatter. While playback continues, it reschedules progressTicker one second
 * later on the seek bar.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdaterAlt implements Runnable {
   ProgressUpdaterAlt(Audio72296 audio72296) {
      this.audio = audio72296;
   }

   /* (non-Javadoc)
    * @see java.lang.Runnable#run
    */
   @Override
   public final void run() {
      if (this.audio.audioService != null) {
         if (this.audio.seekBar != null) {
            final int offset = this.audio.audioService.getCurrentPosition();

            // Any position except -1 is formatted; -1 still goes to the seek bar, but the text
            // falls back to 0:00.
            if (offset != -1) {
               this.audio.seekBar.setProgress(offset);

               this.audio.setCurrentTimeText(TimeFormatter.format(offset));
            } else {
               this.audio.seekBar.setProgress(offset);
               this.audio.setCurrentTimeText("0:00");
            }

            // Once the service stops playing, nothing is reposted, so the refresh loop ends until
            // something posts progressTicker again.
            if (this.audio.audioService.isPlaying()) {
               // schedule next check
               this.audio.seekBar.postDelayed(this.audio.progressTicker, 1000L);
            }
         } else {
            Audio72296.missingSeekBarFlag();
         }
      }
   }

   final Audio72296 audio;
}
