/*
 * Scrolls the given ScrollView to the vertical offset stored in the activity's trackInfoScrollY,
 * at horizontal position 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class ScrollToPositionRunnable8
        implements Runnable
{
        final ScrollView scrollView;
        final Audio72361 activity;

        ScrollToPositionRunnable8(Audio72361 paramNowPlaying72361, ScrollView paramScrollView)
        {
                activity = paramNowPlaying72361;
                scrollView = paramScrollView;
        }

        @Override
        public final void run()
        {
          // The offset is read when the runnable runs, not when it is created.
          scrollView.scrollTo(0, activity.trackInfoScrollY);
        }
}
