/*
 * AdAdapter that never has an ad: priority and timeout are 0, isLoaded is false, and every show
 * method returns false without using its arguments.
 */
package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyAdNetwork extends AdAdapter {
    @Override
    protected final int getPriority() {
        return 0;
    }

    @Override
    protected final int getTimeout() {
        return 0;
    }

    @Override
    protected final boolean isLoaded() {
        return false;
    }

    @Override
    public final boolean show(Activity activity) {
        return false;
    }

    @Override
    protected final boolean showInView(Activity act, View v) {
        return false;
    }

    @Override
    public final boolean showInGroup(Activity activity, ViewGroup group, AdOptions adOptions) {
        return false;
    }
}
