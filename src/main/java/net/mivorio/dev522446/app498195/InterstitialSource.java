/*
 * Pairs an index and an ad unit id with a factory method; each subclass decides which helper
 * createHelper builds.
 */
package net.mivorio.dev522446.app498195;

abstract class InterstitialSource {

    final int index;
    final String adUnitId;

    public InterstitialSource(int index, String adUnitId) {
        this.index = index;
        this.adUnitId = adUnitId;
    }

    abstract InterstitialHelperBase createHelper();

}
