// Stand-in for the AdMob ad adapter (the Google Mobile Ads SDK can't be had):
// it answers "no ad" (see NoAdNetwork).
package net.mivorio.dev522446.app498195;

public class AdMobAd extends NoAdNetwork {
}
