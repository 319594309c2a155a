/*
 * An AdAdapter that holds no banner. Every method returns zero or false, so it reports zero
 * priority and timeout, is never loaded, and shows nothing in any group or view.
 */
package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Пустая реализация, ничего не отображает.
 */

public final class NoAdBanner extends AdAdapter {

    @Override
    protected final int getPriority() { // Возвращает нулевой ресурс макета.
        return 0;
    }

    @Override
    protected final int getTimeout() {
        return 0;
    }

    @Override
    protected final boolean isLoaded() {
        // False regardless of state, because there is never an ad to load.
        return false;
    }

    @Override
    public final boolean showInGroup(Activity activity, ViewGroup viewGroup, AdOptions adOptions) {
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
}
