// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (not on Maven
// Central): the callbacks an ad reports to. No ad SDK is present, so nothing calls them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
