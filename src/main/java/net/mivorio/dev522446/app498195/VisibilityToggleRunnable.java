/*
 * Makes the current-time label blink by flipping its visibility each time it runs, using
 * playbackPending as the toggle.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class VisibilityToggleRunnable implements Runnable {
	final Audio72300 activity;

    VisibilityToggleRunnable(Audio72300 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            if (activity.playbackPending) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }

            // Flipped only while the view exists. Example: starting with playbackPending true, the
            // runs show, hide, show, and so on.
            activity.playbackPending = !activity.playbackPending;
        }
    }
}
