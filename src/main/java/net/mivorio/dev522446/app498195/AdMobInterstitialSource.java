/*
 * Ties an interstitial source to AdMob: createHelper builds an AdMobInterstitialHelper from a
 * fixed ad unit string literal, while the index and adUnitId go unchanged to InterstitialSource.
 */
package net.mivorio.dev522446.app498195;

final class AdMobInterstitialSource extends InterstitialSource {

    AdMobInterstitialSource(int index, String adUnitId) {
        super(index, adUnitId);
    }

    @Override
    final InterstitialHelperBase createHelper() {
        return new AdMobInterstitialHelper("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    }
}
