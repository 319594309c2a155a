/*
 * Toggles the activity's blink view on each run: the current blinkVisible value picks the
 * visibility, then the flag flips, so successive runs alternate; nothing happens while blinkView
 * is null.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkRunnable implements Runnable {

    BlinkRunnable(Audio72247 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.blinkView != null) {
            if (activity.blinkVisible)
                activity.blinkView.setVisibility(View.VISIBLE);
            else
                activity.blinkView.setVisibility(View.INVISIBLE);
            activity.blinkVisible = !activity.blinkVisible;
        }
    }

    private final Audio72247 activity;
}
