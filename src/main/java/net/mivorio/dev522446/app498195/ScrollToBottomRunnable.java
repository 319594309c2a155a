/*
 * Scrolls the given ScrollView to x 0 and the saved Audio72296.infoScrollY when run, so a stored
 * offset can be reapplied later.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToBottomRunnable implements Runnable
{

    final Audio72296 audio;
    final ScrollView scrollView;

    ScrollToBottomRunnable(final Audio72296 a, final ScrollView s)
    {
        audio = a;
        scrollView = s;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, audio.infoScrollY);
    }
}
