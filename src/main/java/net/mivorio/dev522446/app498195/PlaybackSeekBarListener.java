package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class PlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        final Audio72344 audio;

        PlaybackSeekBarListener(Audio72344 owner) {
            audio = owner;
        }

        /**
         * Only user drags act; programmatic setProgress calls from the updater arrive with
         * fromUser false and are ignored.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser || audio.audioService == null) return;
            // The progress value is passed to seekTo only while a playlist is playing; the
            // shown value still updates either way.
            if (audio.isPlayingPlaylist()) audio.audioService.seekTo(progress);
            audio.setTimeCurrent(TimeFormatter.format(progress)); //Show the new value.
        }
        public void onStartTrackingTouch(SeekBar seekBar) { }
        public void onStopTrackingTouch(SeekBar seekBar) { }
    };
