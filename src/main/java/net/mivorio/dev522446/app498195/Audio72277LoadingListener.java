package net.mivorio.dev522446.app498195;

import android.view.View;

/**
 * Each run flips the current-time view between visible and invisible, so repeated runs blink it.
 */
final class Audio72277LoadingListener implements Runnable {
    final Audio72277 player;

    Audio72277LoadingListener(Audio72277 audio72277) {
        player = audio72277;
    }

    @Override
    public final void run() {
        if (player.currentTimeView != null) {
            // pendingRestart holds the blink phase here: true shows the view, false hides it, and
            // every run flips it.
            player.currentTimeView.setVisibility(player.pendingRestart ? View.VISIBLE : View.INVISIBLE);
            player.pendingRestart = !player.pendingRestart;
        }
    }
}
