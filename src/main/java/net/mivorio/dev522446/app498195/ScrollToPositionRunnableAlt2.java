/*
 * Restores the activity's saved vertical scroll offset, trackInfoScrollY, on the given ScrollView
 * when run; the horizontal offset is always set to 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToPositionRunnableAlt2 implements Runnable
{
	final Audio72341 activity;
	final ScrollView scrollView;
	
	ScrollToPositionRunnableAlt2(Audio72341 activity, ScrollView scrollView)
	{
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run()
	{
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
