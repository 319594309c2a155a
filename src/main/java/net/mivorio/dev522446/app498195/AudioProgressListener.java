/*
 * Seek-bar listener for Audio72299 that turns user drags into seeks on the bound audio service and
 * updates the elapsed-time text; progress set from code, such as by ProgressUpdateRunnable3, is
 * ignored.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class AudioProgressListener implements SeekBar.OnSeekBarChangeListener
{

    final Audio72299 audio;

    AudioProgressListener(final Audio72299 a)
    {
        audio = a;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekbar, final int progress, final boolean fromuser)
    {
        if (fromuser && audio.audioService != null)
        {
            // A source that cannot seek still shows the dragged time; only the seek call is
            // skipped.
            if (audio.isSeekable())
            {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekbar)
    {
    }
}
