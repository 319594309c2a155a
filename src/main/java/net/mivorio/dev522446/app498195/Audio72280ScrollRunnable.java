/*
 * Scrolls the given view vertically to the player's stored trackInfoScrollY, always at horizontal
 * offset 0.
 */
package net.mivorio.dev522446.app498195;

import android.widget.ScrollView;

final class Audio72280ScrollRunnable implements Runnable {
    final Audio72280 player;
    final ScrollView scrollView;

    Audio72280ScrollRunnable(Audio72280 audio72280, ScrollView scrollview) {
        player = audio72280;
        scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }
}
