/*
 * Every override answers false or zero, so callers see an ad that is never loaded and never shown.
 * FallbackAdManager declares an airpush360Ad field of this type; its code never assigns it, so its
 * lifecycle forwarding skips it.
 */
package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad adapter that never loads or shows anything.
 */
public final class NoOpAdTwo extends AdAdapter {
    @Override
    protected final boolean isLoaded() {
        return false;
    }

    @Override
    public final boolean show(Activity activity) {
        return false;
    }

    @Override
    protected final boolean showInView(Activity activity, View view) {
        return false;
    }

    @Override
    public final boolean showInGroup(Activity activity, ViewGroup placeholder, AdOptions options) {
        return false;
    }

    /**
     * Priority and timeout are both zero, the same as in the other empty adapters.
     */
    @Override
    protected final int getPriority() {
        return 0;
    }

    @Override
    protected final int getTimeout() {
        return 0;
    }

}
