package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

/**
 * Restores the info dialog's saved scroll offset once the view is laid out.
 */
final class ScrollToPositionRunnable implements Runnable
{
	final ScrollView view;
	final Audio72366 audio;

	ScrollToPositionRunnable(Audio72366 audio, ScrollView scrollview)
	{
		this.audio = audio;
		view = scrollview;
	}
	@Override
	public void run()
	{
		view.scrollTo(0, audio.infoScrollY);
	}
}
