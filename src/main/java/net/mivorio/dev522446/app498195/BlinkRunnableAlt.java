package net.mivorio.dev522446.app498195;

import android.view.View;

/**
 * Toggles currentTimeView on each run; visibility is applied first, then the flag flips, so every run
 * shows the opposite of the last.
 */
final class BlinkRunnableAlt implements Runnable {

    private final Audio72302 activity;

    BlinkRunnableAlt(Audio72302 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            if (activity.pendingRefresh) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            activity.pendingRefresh = !activity.pendingRefresh;
        }
    }
}
