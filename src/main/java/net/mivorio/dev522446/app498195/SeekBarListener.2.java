package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio72303 audio;

    SeekBarListener(Audio72303 audio72303) {
        this.audio = audio72303;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only moves made by the user act; programmatic setProgress calls from the updater are
        // ignored.
        if (fromUser && this.audio.audioService != null) {
            // The player is only seeked while a playlist is playing, but the time label follows
            // the drag either way.
            if (this.audio.isPlayingFromPlaylist()) {
                this.audio.audioService.seekTo(progress);
            }
            this.audio.setTimeCurrent(Audio72303.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
