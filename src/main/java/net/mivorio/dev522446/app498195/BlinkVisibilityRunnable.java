/*
 * Toggles the current-time view between visible and invisible on each run, using
 * showTrackInfoOnLoad as the phase flag, so repeated posting makes it blink.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkVisibilityRunnable implements Runnable
{
	final Audio72341 activity;
	
	BlinkVisibilityRunnable(Audio72341 activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (activity.timeCurrentView != null)
		{
			if (activity.showTrackInfoOnLoad)
			{
				activity.timeCurrentView.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.timeCurrentView.setVisibility(View.INVISIBLE);
			}

			// The next run shows the opposite state.
			activity.showTrackInfoOnLoad = !activity.showTrackInfoOnLoad;
		}
	}
}
