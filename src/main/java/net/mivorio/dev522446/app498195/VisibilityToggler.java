/*
 * Each run flips blinkView between visible and invisible, so running it repeatedly makes the view
 * blink.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class VisibilityToggler implements Runnable
{
	final Audio72366 audio;

	VisibilityToggler(Audio72366 audio)
	{
		this.audio = audio;
	}
	@Override
	public void run()
	{
		// With no view set, nothing changes, not even the flag.
		if (audio.blinkView != null)
		{
			if (audio.blinkShowNext)
			{
				audio.blinkView.setVisibility(View.VISIBLE);
			}
			else
			{
				audio.blinkView.setVisibility(View.INVISIBLE);
			}
			audio.blinkShowNext = !audio.blinkShowNext;
		}
	}
}
