/*
 * Turns user drags of the Audio72301 seek bar into seeks on the player service and updates the
 * time text.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarListener3 implements SeekBar.OnSeekBarChangeListener {

    private final Audio72301 activity;

    SeekBarListener3(Audio72301 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code, such as ProgressUpdateRunnable5, is ignored, so those updates
        // never feed back into seekTo.
        if (fromUser) {
            if (activity.audioService != null) {
                // Seeking happens only when isPlayingPlaylist is true, but the time text follows
                // the thumb either way.
                if (activity.isPlayingPlaylist()) {
                    activity.audioService.seekTo(progress);
                }
                activity.setCurrentTimeText(TimeFormatter.format(progress));
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { }
}
