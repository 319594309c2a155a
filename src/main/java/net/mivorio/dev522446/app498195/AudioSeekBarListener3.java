/*
 * Seek-bar listener for Audio72296 that turns user drags into seeks on the bound audio service and
 * keeps the elapsed-time text in step.
 */
package net.mivorio.dev522446.app498195;

import android.widget.SeekBar;

final class AudioSeekBarListener3 implements SeekBar.OnSeekBarChangeListener
{

    final Audio72296 audio;

    AudioSeekBarListener3(final Audio72296 a)
    {
        audio = a;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekbar, final int progress, final boolean fromuser)
    {
        // fromuser filters out setProgress calls made by code, and a null service means nothing is
        // bound yet.
        if (fromuser && audio.audioService != null)
        {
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
