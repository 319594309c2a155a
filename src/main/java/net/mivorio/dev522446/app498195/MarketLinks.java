package net.mivorio.dev522446.app498195;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * The store this build links to (Google Play) and the opening of store links.
 */
public final class MarketLinks {
    private static final String DETAILS_PREFIX = "details?id=";

    /** Whether this build links to the Amazon store; it links to Google Play. */
    public static boolean isAmazonMarket() {
        return false;
    }

    /** Whether this build links to another store; it links to Google Play. */
    public static boolean isAlternativeMarket() {
        return false;
    }

    /**
     * The Amazon target for a Google Play sublink: "details?id=pkg" gives "android?p=pkg", any
     * other sublink gives "".
     */
    public static String getAppName(String sublink) {
        // Only the prefix is replaced, so "details?id=com.x&hl=en" gives "android?p=com.x&hl=en".
        return sublink.startsWith(DETAILS_PREFIX)
            ? "android?p=" + sublink.substring(DETAILS_PREFIX.length()) : "";
    }

    /** The link in the alternative store, or null when there is none. */
    public static String getAlternativeMarketLink(Context context, String sublink) {
        // Callers have to handle null, which is the only value returned here.
        return null;
    }

    /**
     * Opens the store link, or the web page when no app takes it; a toast says when neither
     * opens.
     */
    public static void openMarketLink(Context context, String primaryUri, String fallbackWebUrl) {
        try {
            // Only ActivityNotFoundException is handled; the fallback runs when no app takes the
            // store uri.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(primaryUri)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackWebUrl)));
            } catch (ActivityNotFoundException e2) {
                // Reached only when neither uri has a handler.
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
