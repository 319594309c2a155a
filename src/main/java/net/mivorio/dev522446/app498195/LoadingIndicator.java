package net.mivorio.dev522446.app498195;

import android.os.Handler;

/**
 * Blinks the current-time display while playback is paused or the playlist is loading: while
 * blinking, the screen's blink task runs every half second.
 */
public final class LoadingIndicator implements Runnable {
    private static final long INTERVAL_MILLIS = 500;

    /**
     * Bound to the looper of the thread that builds the indicator, so it must be built on a thread
     * with one, such as the main thread.
     */
    private final Handler handler = new Handler();
    private final Runnable blinkTask;

    public LoadingIndicator(Runnable blinkTask) {
        this.blinkTask = blinkTask;
    }

    public void startBlinking() {
        // Removing the pending run first keeps a second start from running two blink chains.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    /** The caller makes the time display visible again. */
    public void stopBlinking() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        blinkTask.run();
        // Reschedules itself every 500 ms until stopBlinking removes it.
        handler.postDelayed(this, INTERVAL_MILLIS);
    }
}
