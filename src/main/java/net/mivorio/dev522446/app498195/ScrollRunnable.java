/*
 * Restores the saved vertical offset infoScrollY on the given scroll view and keeps the horizontal
 * position at 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable
{
	ScrollRunnable(final Audio72251 p_audio, final ScrollView p_view)
	{
		super();

		audio = p_audio;
		view = p_view;
	}

	@Override
	public final void run()
	{
		view.scrollTo(0, audio.infoScrollY);
	}

	final Audio72251	audio;
	final ScrollView	view;
}
