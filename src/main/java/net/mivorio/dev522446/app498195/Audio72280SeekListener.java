/*
 * Handles seek bar movement on the Audio72280 screen, ignoring programmatic changes and any change
 * made while no playback service is bound.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class Audio72280SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio72280 player;

    Audio72280SeekListener(Audio72280 audio72280) {
        player = audio72280;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && player.audioService != null) {
            // A user drag moves playback only when the service is playing this screen's playlist.
            // In every other case only the time label follows the thumb, for example showing the
            // formatted value of progress 30000.
            if (player.isPlayingPlaylist()) {
                player.audioService.seekTo(progress);
            }
            player.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
