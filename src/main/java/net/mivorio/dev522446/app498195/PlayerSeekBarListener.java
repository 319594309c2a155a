/*
 * Sends user drags of a seek bar to the audio service of an Audio72247 activity and updates its
 * elapsed-time label.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    PlayerSeekBarListener(Audio72247 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            // The seek is sent only when isServicePlayingPlaylist holds, but the label follows the
            // thumb either way.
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

    private final Audio72247 activity;
}
