// Stand-in base for the ad network adapters whose SDKs or ad servers can't be had (AdMobAd,
// LeadBoltAd, ..., FirstAdNetwork ... FifteenthAdNetwork): it loads nothing and answers "no ad",
// telling the adapter's fallback listener, so the managers' fallback walk moves on.
package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class NoAdNetwork extends AdAdapter {

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    public boolean show(Activity activity) {
        return noAd(activity, null);
    }

    @Override
    protected boolean showInView(Activity activity, View view) {
        return noAd(activity, view);
    }

    @Override
    public boolean showInGroup(Activity activity, ViewGroup placeholder, AdOptions options) {
        return noAd(activity, placeholder);
    }

    @Override
    protected int getPriority() {
        return 0;
    }

    @Override
    protected int getTimeout() {
        return 0;
    }

    private boolean noAd(Activity activity, View view) {
        if (fallbackListener != null) {
            fallbackListener.loadNextFallbackAd(activity, view);
        }
        return false;
    }
}
