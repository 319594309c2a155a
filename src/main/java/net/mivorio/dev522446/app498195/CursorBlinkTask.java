/*
 * Each run flips the visibility of the current-time view, so calling it repeatedly makes the view
 * blink.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class CursorBlinkTask implements Runnable {
    final Audio72360 activity;

    CursorBlinkTask(Audio72360 activity) {
        this.activity = activity;
    }

    public final void run() {
        // With no view, the flag is not flipped either, so the phase resumes where it stopped.
        if (activity.timeCurrentView != null) {
            // seekTracking holds the blink phase: when true the view is shown, then the flag flips
            // so the next run hides it.
            if (activity.seekTracking) {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            activity.seekTracking = !activity.seekTracking;
        }
    }
}
