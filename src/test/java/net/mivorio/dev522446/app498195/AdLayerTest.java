/*
 * Robolectric tests for the ad layer. They cover the fallback walk in FallbackAdManager, the
 * activity lifecycle hooks forwarded to the manager's network, and resuming audio when an
 * interstitial closes. The first test records every id the slot is searched for, so the steps of
 * the walk can be counted. The second swaps the static admobAd field by reflection and restores
 * null in finally, because static state outlives the test. The third sets InterstitialHelperBase's
 * static fields directly and checks that onAdClosed clears them.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void failedLoadWalksTheFallbackOrderAndShowsNothing() {
        List<Integer> lookups = new ArrayList<>();
        // Overriding findViewTraversal logs each findViewById on the slot before doing the normal
        // search.
        FrameLayout slot = new FrameLayout(activity) {
            @Override
            protected <T extends View> T findViewTraversal(int id) {
                lookups.add(id);
                return super.findViewTraversal(id);
            }
        };
        slot.setId(0); // the container id the stand-in networks ask for
        FallbackAdManager manager = new FallbackAdManager();
        AdAdapter ad = manager.pickInterstitialAd();
        assertTrue(ad instanceof AdMobAd);
        assertFalse(ad.showInGroup(activity, slot, new AdOptions()));
        // The failure walked on to step 1 (AdMob), which had no ad in the slot either.
        assertEquals(Arrays.asList(0), lookups);
        manager.loadNextFallbackAd(activity, slot);
        assertEquals(Arrays.asList(0), lookups); // no later step: the walk has ended
        assertEquals(0, slot.getChildCount());
        // Resetting the index restarts the walk, so the next load searches the slot again and adds
        // one more lookup.
        manager.resetFallbackIndex();
        manager.loadNextFallbackAd(activity, slot);
        assertEquals(Arrays.asList(0, 0), lookups);
    }

    @Test
    public void lifecycleHooksReachTheManagersNetworks() throws Exception {
        List<String> calls = new ArrayList<>();
        AdMobAd network = new AdMobAd() {
            @Override
            void onActivityStart(Activity a) { calls.add("start"); }
            @Override
            void onActivityResume(Activity a) { calls.add("resume"); }
            @Override
            void onActivityPause(Activity a) { calls.add("pause"); }
        };
        Field field = FallbackAdManager.class.getDeclaredField("admobAd");
        field.setAccessible(true);
        // The field is static, so it is set with a null receiver; every FallbackAdManager then
        // returns this network.
        field.set(null, network);
        try {
            assertSame(network, new FallbackAdManager().pickInterstitialAd());
            ActivityHooks.onCreate(activity);
            ActivityHooks.onStart(activity);
            ActivityHooks.onResume(activity);
            ActivityHooks.onPause(activity);
            ActivityHooks.onDestroy(activity);
            // Only the three overridden hooks record calls, so onCreate and onDestroy add nothing
            // to the list.
            assertEquals(Arrays.asList("start", "resume", "pause"), calls);
        } finally {
            field.set(null, null);
        }
    }

    @Test
    public void closingAnInterstitialResumesTheAudioPausedForIt() {
        AdMobInterstitialHelper helper = (AdMobInterstitialHelper) new AdMobInterstitialSource(0, "unit").createHelper();
        AudioItem item = new AudioItem("a.mp3", "A", "", null);
        InterstitialHelperBase.adContext = app;
        InterstitialHelperBase.audioPausedForAd = true;
        InterstitialHelperBase.pausedAudioItem = item;
        // Any non-null object is enough to see that onAdClosed clears the field.
        helper.interstitialAd = new Object();
        helper.adListener.onAdClosed();
        Intent sent = shadowOf(app).getNextStartedService();
        // The resume goes out as a service start with PLAY_IF_PAUSED, carrying the same AudioItem
        // instance that was paused.
        assertEquals(AudioService.ACTION_PLAY_IF_PAUSED, sent.getAction());
        assertEquals(AudioService.class.getName(), sent.getComponent().getClassName());
        assertSame(item, sent.getParcelableExtra(AudioService.EXTRA_AUDIO_ITEM));
        assertNull(helper.interstitialAd);
        assertNull(InterstitialHelperBase.pausedAudioItem);
        assertNull(InterstitialHelperBase.adContext);
        assertFalse(InterstitialHelperBase.audioPausedForAd);

        // An ad that closes while the audio was not paused for it resumes nothing.
        InterstitialHelperBase.adContext = app;
        // audioPausedForAd was cleared by the first close, so this second close starts no service.
        helper.adListener.onAdClosed();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
