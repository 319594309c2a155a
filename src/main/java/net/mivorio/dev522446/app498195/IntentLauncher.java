/*
 * Holds a context and an intent so that starting an activity can be passed around and run later as
 * a Runnable.
 */
package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.content.Intent;

public final class IntentLauncher implements Runnable {
    private final Context context;
    private final Intent intent;

    public IntentLauncher(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Any exception thrown by startActivity reaches whoever calls run.
     */
    public final void run() {
        context.startActivity(intent);
    }
}
