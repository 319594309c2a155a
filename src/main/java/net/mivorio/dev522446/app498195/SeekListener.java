/*
 * When the user drags the seek bar, it seeks the playback service and updates the time label.
 * Progress set by code is ignored.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio72347 activity;

    SeekListener(Audio72347 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            if (activity.canSeek())
                activity.audioService.seekTo(i);
            // The label follows the thumb even when canSeek() refuses the seek.
            Audio72347.showCurrentTime(activity, Audio72347.formatTime(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
