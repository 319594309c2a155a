/*
 * Toggles the Audio72301 activity's blinkView between visible and invisible on every run, driven
 * by the activity's blinkVisible flag; a null view leaves the flag untouched.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkRunnable3 implements Runnable {

    private final Audio72301 activity;

    BlinkRunnable3(Audio72301 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.blinkView != null) {
            if (activity.blinkVisible) {
                activity.blinkView.setVisibility(View.VISIBLE);
            } else {
                activity.blinkView.setVisibility(View.INVISIBLE);
            }
            // Flipping after applying means the next run shows the opposite state.
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
