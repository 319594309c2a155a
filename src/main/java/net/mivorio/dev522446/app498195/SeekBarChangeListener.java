/*
 * Seeks the player when the user drags the seek bar and updates the time label to the dragged
 * position. Changes made by code and drags without a bound service are ignored.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarChangeListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    SeekBarChangeListener(Audio72351 audio) {
        this.audio = audio;
    }

    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
        // fromuser filters out the setProgress calls of the progress updater, which would
        // otherwise seek the player back to itself.
        if (fromuser && audio.audioService != null) {
            if (audio.canSeek()) {
                audio.audioService.seekTo(progress);
            }
            // The label follows the drag even when canSeek is false and the player does not move.
            Audio72351.showCurrentTime(audio, Audio72351.formatTime(progress));
        }
    }

    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
    }

    private final Audio72351 audio;
}
