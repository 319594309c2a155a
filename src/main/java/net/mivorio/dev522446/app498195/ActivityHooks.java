package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The lifecycle calls every screen makes, in one place, and the launch path of ActivityLauncher.
 */
public final class ActivityHooks {

    public static void onCreate(Activity activity) {
        // Both onCreate overloads end here, so every screen runs the ad init hook.
        FallbackAdManager.initHook();
    }

    /** The soundboard screen also hands over the layout that holds its content. */
    public static void onCreate(Activity activity, ViewGroup contentLayout) {
        onCreate(activity);
    }

    public static void onStart(Activity activity) {
        FallbackAdManager.onActivityStart(activity);
    }

    public static void onRestart() {
    }

    public static void onResume(Activity activity) {
        FallbackAdManager.onActivityResume(activity);
    }

    public static void onPause(Activity activity) {
        FallbackAdManager.onActivityPause(activity);
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        // releaseAds takes no activity, so destroying any screen releases the ads for all of them.
        FallbackAdManager.releaseAds();
    }

    public static void onBackPressed(Activity activity) {
    }

    /** Called before each launch. */
    public static void prepare() {
    }

    /** Runs the launch (an IntentLauncher). */
    public static void launch(Activity activity, Runnable launcher) {
        // Runs synchronously on the caller's thread; prepare is not called from here.
        launcher.run();
    }
}
