/*
 * Sends user drags of a seek bar to the audio service of an Audio72219 activity and keeps its
 * elapsed-time label in step with the thumb.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    AudioSeekBarListener(Audio72219 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls made by code arrive with fromUser false and are skipped, so they never
        // feed back into a seek.
        if (fromUser && activity.audioService != null) {
            if (activity.isServicePlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // empty
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // empty
    }

    private final Audio72219 activity;
}
