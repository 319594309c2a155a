/*
 * Each run sets the Audio72258 blink view visible or invisible from blinkVisible and then flips
 * the flag, so runs alternate; a null view is skipped.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class SecondaryBlinkTask implements Runnable
{
	SecondaryBlinkTask(final Audio72258 p_audio)
	{
		super();

		audio = p_audio;
	}

    @Override
    public final void run()
	{
        if(audio.blinkView != null)
		{
			if(audio.blinkVisible)
				audio.blinkView.setVisibility(View.VISIBLE);
			else
				audio.blinkView.setVisibility(View.INVISIBLE);
			
				audio.blinkVisible = !audio.blinkVisible;
        }
    }

	final Audio72258 audio;
}
