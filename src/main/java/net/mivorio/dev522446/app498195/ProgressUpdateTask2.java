/*
 * Updates the seek bar and elapsed-time label from the service position, then reposts
 * owner.seekRunnable one second later while playing, so updates stop once playback stops.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateTask2 implements Runnable {
  ProgressUpdateTask2(Audio72354 activity) { owner = activity; }
  public final void run() {
    if (owner.audioService != null) {
      if (owner.seekBar != null) {
        int pos = owner.audioService.getCurrentPosition();
        // -1 means no valid playback position
        if (pos != -1) {
          owner.seekBar.setProgress(pos);
          Audio72354.showCurrentTime(owner, Audio72354.formatTime(pos));
        } else {
          // -1 still reaches setProgress, but the label reads 0:00 rather than a formatted -1.
          owner.seekBar.setProgress(pos);
          Audio72354.showCurrentTime(owner, "0:00");
        }
        if (owner.audioService.isPlaying()) {
          owner.seekBar.postDelayed(owner.seekRunnable, 1000);
        }
      } else {
        Audio72354.missingSeekBarFlag();
      }
    }
  }

  private final Audio72354 owner;
}
