/*
 * Turns user drags on the seek bar into seeks on the bound audio service and updates the shown
 * current time.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class PlaybackSeekBarListenerB implements SeekBar.OnSeekBarChangeListener {
        final Audio72345 audio;

        PlaybackSeekBarListenerB(Audio72345 owner) {
            audio = owner;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser || audio.audioService == null) return;
            // No seek is sent while isServicePlaying is false, but the time text still follows the
            // drag.
            if(audio.isServicePlaying()) audio.audioService.seekTo(progress);
            audio.setCurrentTime(TimeFormatter.format(progress)); //Show the new value.
        }
        public void onStartTrackingTouch(SeekBar seekBar) { }
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };
