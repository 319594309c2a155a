/*
 * Turns user drags of the seek bar into seeks on the Audio72306 playback service and shows the
 * dragged position as elapsed time; ProgressUpdateTask sets the same bar from the service
 * position.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarListenerAlt2 implements SeekBar.OnSeekBarChangeListener {

    private final Audio72306 audio;

    SeekBarListenerAlt2(final Audio72306 audio) {
        this.audio = audio;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        // The user flag keeps progress set by ProgressUpdateTask from seeking back to where
        // playback already is.
        if (user && this.audio.audioService != null) {
            if (this.audio.canSeek()) {
                this.audio.audioService.seekTo(progress);
            }

            // Update elapsed
            this.audio.setElapsedText(TimeFormatter.format(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
