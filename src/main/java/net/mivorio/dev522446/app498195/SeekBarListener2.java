/*
 * Turns user drags of the seek bar into seeks on the Audio72283 audio service and shows the
 * dragged position as the current time. Progress changes made by code are ignored.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
   SeekBarListener2(Audio72283 audio72283) {
      this.audio = audio72283;
   }

   /* (non-Javadoc)
    * @see android.widget.SeekBar.OnSeekBarChangeListener#
    * onProgressChanged(android.widget.SeekBar, int, boolean)
    */
   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
      // fromUser is false for setProgress calls such as the once-a-second refresh, so those
      // refreshes never trigger a seek.
      if (fromUser) {
         if (this.audio.audioService != null) {
            // When playback is not active, only the time label follows the drag and the service
            // position is left unchanged.
            if (this.audio.isPlaybackActive()) {
               this.audio.audioService.seekTo(progress);
            }
            this.audio.setCurrentTimeText(Audio72283.formatTime(progress));
         }
      }
   }

   /* (non-Javadoc)
    * @see android.widget.SeekBar.OnSeekBarChangeListener#
    * onStartTrackingTouch(android.widget.SeekBar)
    */
   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
      // Nothing needed.
   }

   /* (non-Javadoc)
    * @see android.widget.SeekBar.OnSeekBarChangeListener#
    * onStopTrackingTouch(android.widget.SeekBar)
    */
   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      // Nothing needed.
   }

   final Audio72283 audio;
}
