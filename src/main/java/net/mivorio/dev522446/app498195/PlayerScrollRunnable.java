/*
 * Scrolls the given view to Audio72349's infoScrollY, with x fixed at 0. The value is read at run
 * time, not when the runnable is built.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class PlayerScrollRunnable implements Runnable
{
	final ScrollView scrollView;

	final Audio72349 audio;

	PlayerScrollRunnable(Audio72349 audio, ScrollView view)
	{
		this.audio = audio;
		this.scrollView = view;
	}

	public final void run()
	{
		this.scrollView.scrollTo(0, this.audio.infoScrollY);
	}
}
