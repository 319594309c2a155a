/*
 * Copies the playback position into the Audio72305 seek bar and time text, formatted by
 * TimeFormatter. It posts positionUpdater again one second later only while playing, so pausing
 * ends the loop until something posts it again.
 */
package net.mivorio.dev522446.app498195;

final class ProgressUpdateRunnableV2 implements Runnable { 
  final Audio72305 player;
  ProgressUpdateRunnableV2(Audio72305 p) {
    this.player = p;
  }
	@Override
    public final void run() {
		if (player.audioService != null) {
			if (player.seekBar != null) {
				int pos = player.audioService.getCurrentPosition();
				if (pos != -1) {
					player.seekBar.setProgress(pos);
					player.setCurrentTimeText(TimeFormatter.format(pos));
				} else {
					// A -1 position is still passed to setProgress, while the text shows 0:00.
					player.seekBar.setProgress(pos);
					player.setCurrentTimeText("0:00");
				}
				if (player.audioService.isPlaying()) {
					player.seekBar.postDelayed(player.positionUpdater, 1000);
				}
			} else {
				// With no seek bar yet there is nothing to update.
				Audio72305.missingSeekBarFlag();
			}
		}
	
	}

}
