/*
 * Toggles the activity's blink view between visible and invisible on every run and inverts
 * blinkHidden with it. It does not reschedule itself, and a null view is skipped.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkRunnable5 implements Runnable {
    final Audio72347 activity;

    BlinkRunnable5(Audio72347 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.blinkView != null) {
            if (activity.blinkHidden)
                activity.blinkView.setVisibility(View.VISIBLE);
            else
                activity.blinkView.setVisibility(View.INVISIBLE);
            activity.blinkHidden = !(activity.blinkHidden);
        }
    }
}
