/*
 * Toggles a blink indicator once per run. It applies the activity's blinkVisible flag to blinkView
 * as VISIBLE or INVISIBLE, then inverts the flag so the next run shows the opposite state.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class PlaybackBlinkRunnable implements Runnable
{
	final Audio72350 activity;

	PlaybackBlinkRunnable(Audio72350 audio)
	{
		this.activity = audio;
	}

	public final void run()
	{
		boolean nextVisible = false;
		// With no view, the flag is left unchanged.
		if (this.activity.blinkView != null)
		{
			if (this.activity.blinkVisible)
			{
				this.activity.blinkView.setVisibility(View.VISIBLE);
			}
			else
			{
				this.activity.blinkView.setVisibility(View.INVISIBLE);
			}

			Audio72350 target = this.activity;
			if (!this.activity.blinkVisible)
			{
				nextVisible = true;
			}

			target.blinkVisible = nextVisible;
		}
	}
}
