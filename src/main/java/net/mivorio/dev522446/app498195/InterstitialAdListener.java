/*
 * Passes AdMob interstitial events on to the owning AdMobInterstitialHelper, and when an ad
 * closes, undoes the audio pause recorded in InterstitialHelperBase's static fields.
 */
package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {

    final AdMobInterstitialHelper owner;

    InterstitialAdListener(AdMobInterstitialHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdClosed(){
        // The closed ad is dropped before onAdDismissed runs at the end, so the owner no longer
        // holds it by then.
        owner.interstitialAd = null;

        Context context = InterstitialHelperBase.adContext;
        if (context != null && InterstitialHelperBase.audioPausedForAd) {
            InterstitialHelperBase.restoreAudio(context);
            // If an item was remembered, AudioService is asked to resume it and the item is
            // cleared, but audioPausedForAd stays set. Without an item, only the flag is cleared.
            if (InterstitialHelperBase.pausedAudioItem != null) {
                Intent intent = new Intent("net.mivorio.dev522446.app498195.audio.action.PLAY_IF_PAUSED", null, context, AudioService.class);
                intent.putExtra("net.mivorio.dev522446.app498195.extra.AUDIO_ITEM", InterstitialHelperBase.pausedAudioItem);
                context.startService(intent);
                InterstitialHelperBase.pausedAudioItem = null;
            } else {
                InterstitialHelperBase.audioPausedForAd = false;
            }
        }

        // Cleared whether or not audio was restored.
        InterstitialHelperBase.adContext = null;

        owner.onAdDismissed();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode){
        // A failure ends the load attempt, discards the ad and then reports the failure; a
        // successful load only ends the attempt.
        owner.onLoadAttemptFinished();

        owner.interstitialAd = null;

        owner.onLoadFailed();
    }

    @Override
    public final void onAdLoaded(){
        owner.onLoadAttemptFinished();
    }

}
