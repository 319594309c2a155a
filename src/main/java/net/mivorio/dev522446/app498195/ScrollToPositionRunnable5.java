/*
 * Scrolls the given ScrollView back to the activity's saved vertical offset, trackInfoScrollY,
 * with x fixed at 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToPositionRunnable5 implements Runnable
{
	final Audio72340 activity;
	final ScrollView scrollView;
	
	ScrollToPositionRunnable5(Audio72340 activity, ScrollView scrollView)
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
