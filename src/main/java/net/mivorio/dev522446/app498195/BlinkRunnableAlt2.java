/*
 * Makes the current-time label blink. Each run shows or hides currentTimeView according to the
 * activity's autoPlayPending flag and then inverts that flag, so runs that follow one another
 * alternate the label's visibility.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkRunnableAlt2
        implements Runnable
{
        final Audio72363 activity;

        BlinkRunnableAlt2(Audio72363 paramNowPlaying72361)
        {
                activity = paramNowPlaying72361;
        }

        @Override
        public final void run()
        {
                boolean bIsVisible = false;
                // A null view skips both the visibility change and the flag flip, so the flag
                // keeps its last phase.
                if (activity.currentTimeView != null)
                {
                        bIsVisible = activity.autoPlayPending;

                        activity.currentTimeView.setVisibility(bIsVisible ? View.VISIBLE : View.INVISIBLE);
                        boolean pendingState = activity.autoPlayPending;
                        activity.autoPlayPending = (!pendingState);
                }
        }
}
