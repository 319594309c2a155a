/*
 * Handles the Audio72302 seek bar: a user-made change seeks the player service when
 * isPlayingPlaylist holds, and the shown time follows the thumb.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {

    private final Audio72302 activity;

    SeekBarListenerAlt(Audio72302 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is false for progress set by ProgressUpdateRunnableAlt, so those updates do not
        // seek.
        if (fromUser) {
            if (activity.audioService != null) {
                if (activity.isPlayingPlaylist()) {
                    activity.audioService.seekTo(progress);
                }
                activity.setCurrentTimeText(Audio72302.formatTime(progress));
            }
        }
    }

    /**
     * Touch start and stop need no handling.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { }
}
