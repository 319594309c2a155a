package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * The two network checks of the cache and its tasks, on the application context that
 * AudioCacheService gives at its creation.
 */
final class ConnectivityHelper
{
    /**
     * Null until init runs, so AudioCacheService must be created before either check is used.
     */
    private static Context context;

    static void init(Context c) {
        // Only the application context is kept, so this static field holds no activity or service.
        context = c.getApplicationContext();
    }

    /** Whether a network is connected. */
    static boolean isConnected() {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Whether queued downloads may start: connected, and not on the metered connections that
     * NetworkUtils.isMeteredConnected reports, i.e. on Wi-Fi or Ethernet without roaming.
     */
    static boolean isDownloadAllowed() {
        return isConnected() && !NetworkUtils.isMeteredConnected(context);
    }
}
