/*
 * Handles seek bar changes made by the user: it seeks the audio service only while the activity is
 * playing its playlist, and updates the current-time text to the chosen position.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarChangeHandler22 implements SeekBar.OnSeekBarChangeListener {
    final Audio72360 activity;

    SeekBarChangeHandler22(Audio72360 activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as the ticker's setProgress calls, have fromUser false and
        // are ignored, so they never cause a seek.
        if (fromUser && activity.audioService != null) {
            if (activity.isPlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }

            // The time text follows the thumb even when no seek is made.
            Audio72360.showTimeCurrent(activity, Audio72360.formatTime(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
