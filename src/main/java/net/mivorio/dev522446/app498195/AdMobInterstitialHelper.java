package net.mivorio.dev522446.app498195;

/**
 * Helper for one AdMob interstitial ad unit; adListener receives the SDK's callbacks for it.
 * No screen loads or shows interstitials, so interstitialAd stays null and nothing waits on the
 * load and dismiss callbacks.
 */
final class AdMobInterstitialHelper extends InterstitialHelperBase {

    /**
     * Created with the helper, so the SDK's callbacks for this ad unit reach only this helper's
     * fields.
     */
    final InterstitialAdListener adListener = new InterstitialAdListener(this);

    /** The SDK's interstitial while one is loaded or showing; the listener drops it. */
    Object interstitialAd;

    AdMobInterstitialHelper(String adUnitId) {
    }

    void onAdDismissed() {
    }

    void onLoadAttemptFinished() {
    }

    void onLoadFailed() {
    }
}
