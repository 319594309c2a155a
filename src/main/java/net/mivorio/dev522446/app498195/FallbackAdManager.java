/*
 * Chooses an interstitial ad network at random by percentage share, and on request walks a fixed
 * fallback order to show the next network's ad inside a tab view. All state is static, so every
 * instance shares the shares, cutoffs, lazily created adapters and fallback position.
 * pickInterstitialAd fills in the shares and cutoffs, draws a number from 0 to 99, and returns the
 * first network whose cutoff exceeds it. It then sets this instance as that adapter's listener and
 * resets the position to zero. Each loadNextFallbackAd call with a non-null view moves the
 * position up by one. The activity lifecycle methods pass each event on to whichever adapters have
 * been created.
 */
package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.View;

import java.util.Random;

public final class FallbackAdManager implements FallbackListener {

    /**
     * A compile-time false, so every branch guarded by testMode is skipped, including every
     * LeadBolt selection.
     */
    private static final boolean testMode = false;

    /**
     * Gates pickInterstitialAd; if this were false, the method would return null.
     */
    private static final boolean enabled = true;

    //percentages
    private static int admobPercentage = -1;
    /**
     * Of these shares, pickInterstitialAd reads and writes only admobPercentage and
     * leadBoltPercentage. A value of -1 means the share has not been computed yet.
     */
    private static int facebookPercentage = -1;
    private static int millennialMediaPercentage = -1;
    private static int mobPartnerPercentage = -1;
    private static int adZerkPercentage = -1;
    private static int javascriptAdPercentage = -1;
    private static int staticAdPercentage = -1;
    private static int leadBoltPercentage = -1;
    private static int adIQuityPercentage = -1;
    private static int amazonPercentage = -1;
    private static int samsungAdHubPercentage = -1;
    private static int appLovinPercentage = -1;
    private static int startAppPercentage = -1;
    private static int airpushPercentage = -1;
    private static int airpush360Percentage = -1;

    //cut offs
    private static int admobCutOff = -1;
    private static int facebookCutOff = -1;
    private static int millennialMediaCutOff = -1;
    private static int mobPartnerCutOff = -1;
    private static int adZerkCutOff = -1;
    private static int javascriptAdCutOff = -1;
    private static int leadBoltCutOff = -1;
    private static int adIQuityCutOff = -1;
    private static int amazonCutOff = -1;
    private static int samsungAdHubCutOff = -1;
    private static int appLovinCutOff = -1;
    private static int startAppCutOff = -1;
    private static int airpushCutOff = -1;
    private static int airpush360CutOff = -1;
    private static int staticAdCutOff = -1;
    /**
     * Guards the cutoff computation in pickInterstitialAd. Only resetFlags writes it, and only
     * ever to false, so the cutoffs are rebuilt on every pick.
     */
    private static boolean percentagesInitialized = false;

    /**
     * Upper bound of the fallback walk, fixed when the class initializes. countEnabledNetworks
     * returns at most 2, so this is 9.
     */
    private static final int fallbackCount = Math.max(countEnabledNetworks(), 9);
    /**
     * Adapters created on demand by getAdMobAd and getLeadBoltAd. Within this class none of the
     * other fields here is ever assigned, so the lifecycle forwarding skips them.
     */
    private static AdMobAd admobAd                    = null;
    private static FacebookAd facebookAd              = null;
    private static MillennialMediaAd millennialMediaAd = null;
    private static MobPartnerAd mobPartnerAd          = null;
    private static NoOpAdOne adZerkAd                 = null;
    private static JavascriptAd javascriptAd          = null;
    private static LeadBoltAd leadBoltAd              = null;
    private static AdIQuityAd adIQuityAd              = null;
    private static AdNetworkStub amazonAd             = null;
    private static SamsungAdHubAd samsungAdHubAd      = null;
    private static AppLovinAd appLovinAd              = null;
    private static StartAppAd startAppAd              = null;
    private static NoOpAdThree airpushAd              = null;
    private static NoOpAdTwo airpush360Ad             = null;
    private static StaticAd staticAd                  = null;

    /**
     * Position in the fallback order. Zero means the picked ad itself, and position 1 maps to
     * AdMob.
     */
    private static int currentFallbackIndex;

    /**
     * While true, AdMob is left out of both picking and fallback, and resetFlags clears the
     * computed cutoffs before clearing this flag.
     */
    private static boolean pendingReset = false;

    public FallbackAdManager() {
    }

    static void initHook() {
    }

    /**
     * Counts the networks that take part: AdMob unless a reset is pending, plus LeadBolt in test
     * mode. With the current constants this is 1, or 0 while a reset is pending.
     */
    private static int countEnabledNetworks() {
        int sum = 0;
        if (!pendingReset) sum += 1;
        if (testMode) sum += 1;
        return sum;
    }

    /**
     * Each event goes only to adapters that already exist; resume and pause follow the same
     * null-checked pattern.
     */
    static void onActivityStart(Activity activity) {
        if (admobAd != null) admobAd.onActivityStart(activity);
        if (facebookAd != null) facebookAd.onActivityStart(activity);
        if (millennialMediaAd != null) millennialMediaAd.onActivityStart(activity);
        if (mobPartnerAd != null) mobPartnerAd.onActivityStart(activity);
        if (adZerkAd != null) adZerkAd.onActivityStart(activity);
        if (javascriptAd != null) javascriptAd.onActivityStart(activity);
        if (leadBoltAd != null) leadBoltAd.onActivityStart(activity);
        if (adIQuityAd != null) adIQuityAd.onActivityStart(activity);
        if (amazonAd != null) amazonAd.onActivityStart(activity);
        if (samsungAdHubAd != null) samsungAdHubAd.onActivityStart(activity);
        if (appLovinAd != null) appLovinAd.onActivityStart(activity);
        if (startAppAd != null) startAppAd.onActivityStart(activity);
        if (airpushAd != null) airpushAd.onActivityStart(activity);
        if (airpush360Ad != null) airpush360Ad.onActivityStart(activity);
        if (staticAd != null) staticAd.onActivityStart(activity);
    }

    /**
     * The cutoffs and the initialized flag are cleared only if a reset was pending, and the shares
     * are left as they were. pendingReset is cleared in either case, so a second call does
     * nothing.
     */
    static void resetFlags() {
        if (pendingReset) {
            percentagesInitialized = false;
            admobCutOff = -1;
            facebookCutOff = -1;
            millennialMediaCutOff = -1;
            mobPartnerCutOff = -1;
            adZerkCutOff = -1;
            javascriptAdCutOff = -1;
            leadBoltCutOff = -1;
            adIQuityCutOff = -1;
            amazonCutOff = -1;
            samsungAdHubCutOff = -1;
            appLovinCutOff = -1;
            startAppCutOff = -1;
            airpushCutOff = -1;
            airpush360CutOff = -1;
            staticAdCutOff = -1;
        }
        pendingReset = false;
    }

    static void onActivityResume(Activity activity) {
        if (admobAd != null) admobAd.onActivityResume(activity);
        if (facebookAd != null) facebookAd.onActivityResume(activity);
        if (millennialMediaAd != null) millennialMediaAd.onActivityResume(activity);
        if (mobPartnerAd != null) mobPartnerAd.onActivityResume(activity);
        if (adZerkAd != null) adZerkAd.onActivityResume(activity);
        if (javascriptAd != null) javascriptAd.onActivityResume(activity);
        if (leadBoltAd != null) leadBoltAd.onActivityResume(activity);
        if (adIQuityAd != null) adIQuityAd.onActivityResume(activity);
        if (amazonAd != null) amazonAd.onActivityResume(activity);
        if (samsungAdHubAd != null) samsungAdHubAd.onActivityResume(activity);
        if (appLovinAd != null) appLovinAd.onActivityResume(activity);
        if (startAppAd != null) startAppAd.onActivityResume(activity);
        if (airpushAd != null) airpushAd.onActivityResume(activity);
        if (airpush360Ad != null) airpush360Ad.onActivityResume(activity);
        if (staticAd != null) staticAd.onActivityResume(activity);
    }

    static void onActivityPause(Activity activity) {
        if (admobAd != null) admobAd.onActivityPause(activity);
        if (facebookAd != null) facebookAd.onActivityPause(activity);
        if (millennialMediaAd != null) millennialMediaAd.onActivityPause(activity);
        if (mobPartnerAd != null) mobPartnerAd.onActivityPause(activity);
        if (adZerkAd != null) adZerkAd.onActivityPause(activity);
        if (javascriptAd != null) javascriptAd.onActivityPause(activity);
        if (leadBoltAd != null) leadBoltAd.onActivityPause(activity);
        if (adIQuityAd != null) adIQuityAd.onActivityPause(activity);
        if (amazonAd != null) amazonAd.onActivityPause(activity);
        if (samsungAdHubAd != null) samsungAdHubAd.onActivityPause(activity);
        if (appLovinAd != null) appLovinAd.onActivityPause(activity);
        if (startAppAd != null) startAppAd.onActivityPause(activity);
        if (airpushAd != null) airpushAd.onActivityPause(activity);
        if (airpush360Ad != null) airpush360Ad.onActivityPause(activity);
        if (staticAd != null) staticAd.onActivityPause(activity);
    }

    static void releaseAds() {
    }

    static void clearAdReferences() {
    }

    /**
     * Creates the AdMob adapter on first use and returns that same instance on every later call.
     */
    private static AdAdapter getAdMobAd() {
        if (admobAd == null) {
            admobAd = new AdMobAd();
        }
        return admobAd;
    }

    private static AdAdapter getLeadBoltAd() {
        if (leadBoltAd == null) {
            leadBoltAd = new LeadBoltAd();
        }
        return leadBoltAd;
    }

    public final AdAdapter pickInterstitialAd() {
        AdAdapter ad = null;

        if (enabled) {

            // A uniform draw from 0 to 99, compared against the cutoffs below.
            final int randomInt = new Random().nextInt(100);
            int numEnabledNetworks = countEnabledNetworks();

            /*
            Unless the enabled percentages already sum to 100, split 100 evenly across the
            enabled networks; the first enabled network takes the remainder.
             */

            int numAdMobNetworks = 0;

            // Adds up the current shares of the enabled networks. On the first call
            // admobPercentage is -1, so the sum is -1 and the shares are recomputed.
            if (!pendingReset) numAdMobNetworks += admobPercentage;

            if (testMode) numAdMobNetworks += leadBoltPercentage;

            if (numAdMobNetworks != 100 && numEnabledNetworks > 0) {
                // Example: with 1 enabled network, delta is 0 and newPerc is 100. With 2 networks,
                // delta is 0 and each gets 50. Any remainder goes to the first enabled network.
                int delta = 100 % numEnabledNetworks;
                int newPerc;
                if (numEnabledNetworks != 1) {
                    newPerc = 100 / numEnabledNetworks;
                } else {
                    newPerc = 100;
                }
                if (!pendingReset) {
                    admobPercentage = newPerc + delta;
                    // Zeroing delta stops the remainder from also being added to the second
                    // network.
                    delta = 0;
                }
                if (testMode)
                    leadBoltPercentage = newPerc + delta;
            }

            // Cutoffs are cumulative upper bounds: AdMob covers draws below its share, and
            // LeadBolt covers the next band. With AdMob alone at 100, its cutoff is 100, so every
            // draw picks AdMob.
            if (!percentagesInitialized) {
                int count = 0;

                if (!pendingReset) {
                    admobCutOff = admobPercentage + count;
                    count += admobPercentage;
                }

                if (testMode) {
                    leadBoltCutOff = leadBoltPercentage + count;
                    count += leadBoltPercentage;
                }
            }

            // Tested in the same order the cutoffs were built, so the first band that contains the
            // draw wins. If no band matches, ad stays null.
            if (!pendingReset && randomInt < admobCutOff) {
                ad = getAdMobAd();
            }  else if (testMode && randomInt < leadBoltCutOff) {
                ad = getLeadBoltAd();
            }

            if (ad != null) {
                ad.fallbackListener = this;
                // Sets this instance as the adapter's listener and clears its managed flag. The
                // index goes back to 0, so the next loadNextFallbackAd starts at position 1.
                ad.managed = false;
                currentFallbackIndex = 0;
            }
        }

        return ad;
    }

    @Override
    public final void resetFallbackIndex() {
        currentFallbackIndex = 0;
    }

    @Override
    public final void loadNextFallbackAd(Activity activity, View tabView) {
        // With a null tabView nothing happens, and the fallback position does not advance.
        if (tabView != null) {
            AdAdapter nextAdAdapter = null;

            // currentFallbackIndex rises once per call, not once per loop step. The loop scans
            // from the new position up to fallbackCount and stops at the first network mapped
            // there. After a pick, the first call finds AdMob at 1; the next starts at 2 and, with
            // testMode false, finds nothing.
            for (int index=++currentFallbackIndex; index <= fallbackCount; index++) {
                if (!pendingReset && index == 1) {
                    nextAdAdapter = getAdMobAd();
                    break;
                } else if (testMode && index == 5) {
                    nextAdAdapter = getLeadBoltAd();
                    break;
                }
            }

            if (nextAdAdapter != null) {
                nextAdAdapter.fallbackListener = this;
                nextAdAdapter.managed = false;
            }

            if (nextAdAdapter != null) {
                // The adapter's priority serves as the network key for finding its container
                // inside tabView. If no container is found, nothing is shown.
                int adNetwork = nextAdAdapter.getPriority();
                View view = AdViewUtils.findAdContainer(tabView, adNetwork);
                if (view != null) {
                    nextAdAdapter.showInView(activity, view);
                }
            }
        }
    }

}
