package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Пустая реализация, ничего не отображает.
 */

public final class NoAdInterstitial extends AdAdapter {

    /**
     * Disabled interstitial: no layout, never enabled, never loads and never shows.
     */
    @Override
    protected final int getLayoutResId() { // Возвращает нулевой ресурс макета.
        return 0;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean load(Activity activity, ViewGroup viewGroup, AdOptions adOptions) {
        // Returning false reports that nothing was loaded.
        return false;
    }

    @Override
    public final boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected final boolean canShowIn(Activity activity, View view) {
        return false;
    }
}
