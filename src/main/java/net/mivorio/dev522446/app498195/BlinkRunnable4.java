/*
 * Each run flips the current-time view between visible and invisible, using pendingRefresh as the
 * phase, so repeated posting makes it blink; nothing happens while the view is null.
 */
package net.mivorio.dev522446.app498195;

import android.view.View;

final class BlinkRunnable4 implements Runnable {
        final Audio72345 audio;

        BlinkRunnable4(Audio72345 owner) {
            audio = owner;
        }

        public final void run() {
            if(audio.currentTimeView != null) {
                if(audio.pendingRefresh) {
                    audio.currentTimeView.setVisibility(View.VISIBLE);
                }
                else {
                    audio.currentTimeView.setVisibility(View.INVISIBLE);
                }
                audio.pendingRefresh = !audio.pendingRefresh;
            }
        }
    };
