/*
 * Handles drags on the seek bar. The time label follows the thumb on every user change, but the
 * audio service seeks only while it plays this activity's playlist. Changes made in code are
 * ignored.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class AudioSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio72258 audio;

    AudioSeekBarListener2(Audio72258 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // fromUser filters out programmatic setProgress calls, which would otherwise seek the
        // service onto its own position.
        if (fromUser && audio.audioService != null) {
            if (audio.isServicePlayingPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    /**
     * Start and stop of tracking need no action, because seeking happens on each change.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
