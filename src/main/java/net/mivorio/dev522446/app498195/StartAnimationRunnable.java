/*
 * Starts an animation on a view when run, unless the view has been collected, the animation is
 * null or the view's visibility is GONE.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class StartAnimationRunnable implements Runnable {
    /**
     * A weak reference, so a runnable waiting to run does not keep the view from being collected.
     */
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public StartAnimationRunnable(View view, Animation animation) {
        viewRef = new WeakReference<View>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        View view = viewRef.get();
        if (view != null && animation != null && view.getVisibility() != View.GONE) {
            view.startAnimation(animation);
        }
    }
}
