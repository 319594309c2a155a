/*
 * Each run shows the current time label when seekingFlag is set and hides it otherwise, then flips
 * the flag, so successive runs alternate; with no time view it does nothing.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class Audio72280BlinkRunnable implements Runnable {
    final Audio72280 player;

    Audio72280BlinkRunnable(Audio72280 audio) {
        player = audio;
    }

    @Override
    public final void run() {
        if (player.timeCurrentView != null) {
            if (player.seekingFlag) {
                player.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                player.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            player.seekingFlag = !player.seekingFlag;
        }
    }
}
