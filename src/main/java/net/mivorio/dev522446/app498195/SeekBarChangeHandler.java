/*
 * Lets the user seek by dragging Audio72300's seek bar, updating the time label as the thumb
 * moves; touch start and stop need no handling.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
	final Audio72300 activity;

    SeekBarChangeHandler(Audio72300 audio) {
        activity = audio;
    }

    @Override
    public final void onStartTrackingTouch (SeekBar seekBar) { }

    @Override
    public final void onStopTrackingTouch (SeekBar seekBar) { }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as the periodic setProgress calls, arrive with fromUser false
        // and are ignored, so they never feed back into seekTo.
        if (fromUser && activity.audioService != null) {
            // When another playlist is playing, dragging only moves the label, and the service
            // position is left alone.
            if (activity.isPlayingThisPlaylist()) {
                activity.audioService.seekTo(progress);
            }

            // Update current position
            activity.setCurrentTimeText(Audio72300.formatTime(progress));
        }
    }
}
