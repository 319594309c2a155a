package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every ad network adapter. The manager that picks an adapter becomes its
 * fallbackListener, which the adapter tells when it has no ad so that the next network is tried.
 */
public abstract class AdAdapter {

    /**
     * Null until a manager picks this adapter, so a no-ad report must allow for it being unset.
     */
    FallbackListener fallbackListener;

    /** Set when AdFallbackManager picked this adapter as a fallback. */
    boolean usedAsFallback;

    /** Cleared when FallbackAdManager picks this adapter. */
    boolean managed;

    protected abstract boolean isLoaded();

    /** Shows the ad as an interstitial; false when there is none. */
    public abstract boolean show(Activity activity);

    /** Shows the ad in the given view; false when there is none. */
    protected abstract boolean showInView(Activity activity, View view);

    public abstract boolean showInGroup(Activity activity, ViewGroup placeholder, AdOptions options);

    /** Also the id of the view that holds this network's ads (AdViewUtils.findAdContainer). */
    protected abstract int getPriority();

    protected abstract int getTimeout();

    // The screens' lifecycle, passed on by the managers.
    void onActivityStart(Activity activity) {
    }

    void onActivityResume(Activity activity) {
    }

    void onActivityPause(Activity activity) {
    }

    void onActivityDestroy(Activity activity) {
    }
}
