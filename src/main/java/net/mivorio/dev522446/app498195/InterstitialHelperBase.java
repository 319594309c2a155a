package net.mivorio.dev522446.app498195;

import android.content.Context;

/**
 * Base of the interstitial helpers. The static state says whether playback was paused for an
 * interstitial, and which item, so that the ad's listener can resume it once the ad closes.
 */
abstract class InterstitialHelperBase {

    /** Context of the screen that showed the interstitial; cleared when the ad closes. */
    static Context adContext;

    /** True while playback is paused for an interstitial. */
    static boolean audioPausedForAd;

    /** The item that was playing when audio was paused for the ad, or null. */
    static AudioItem pausedAudioItem;

    /** The ad no longer holds the audio. */
    static void restoreAudio(Context context) {
        // Only the flag is cleared; adContext and pausedAudioItem keep their values.
        audioPausedForAd = false;
    }
}
