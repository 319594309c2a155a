/*
 * Makes the current-time label blink. Each run shows or hides currentTimeView according to the
 * activity's pendingPlaylistSelection flag and then flips that flag, so runs that follow one
 * another alternate between visible and invisible.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkRunnable6
        implements Runnable
{
        final Audio72361 activity;

        BlinkRunnable6(Audio72361 paramNowPlaying72361)
        {
                activity = paramNowPlaying72361;
        }

        @Override
        public final void run()
        {
                boolean bIsVisible = false;
                // When the view is null, nothing happens and the flag is not flipped, so the phase
                // resumes where it stopped once a view exists.
                if (activity.currentTimeView != null)
                {
                        bIsVisible = activity.pendingPlaylistSelection;

                        activity.currentTimeView.setVisibility(bIsVisible ? View.VISIBLE : View.INVISIBLE);
                        boolean pendingState = activity.pendingPlaylistSelection;
                        activity.pendingPlaylistSelection = (!pendingState);
                }
        }
}
