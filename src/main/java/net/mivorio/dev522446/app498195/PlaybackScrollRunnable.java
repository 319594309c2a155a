/*
 * Scrolls the given view to the activity's infoScrollY, with x fixed at 0. The value is read when
 * the runnable runs, not when it is built.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class PlaybackScrollRunnable implements Runnable
{
	final ScrollView scrollView;

	final Audio72350 playback;

	PlaybackScrollRunnable(Audio72350 audio, ScrollView view)
	{
		this.playback = audio;
		this.scrollView = view;
	}

	public final void run()
	{
		this.scrollView.scrollTo(0, this.playback.infoScrollY);
	}
}
