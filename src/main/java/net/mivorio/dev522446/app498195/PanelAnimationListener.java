/*
 * Acts only when the animation it is registered on ends; start and repeat events do nothing.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the sliding panel once its fade-out animation ends.
 */
final class PanelAnimationListener implements Animation.AnimationListener {
    private final SlidingPanel panel;

    PanelAnimationListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also takes the panel out of layout.
        panel.setVisibility(View.GONE);
    }
}
