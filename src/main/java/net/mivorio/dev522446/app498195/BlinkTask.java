/*
 * Each run shows or hides the blink view according to blinkVisible and then flips that flag, so
 * repeated runs alternate; a null blinkView does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkTask implements Runnable
{
	BlinkTask(final Audio72251 p_audio)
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

	final Audio72251 audio;
}
