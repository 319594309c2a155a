/*
 * Keeps one static adapter per ad network, fifteen in all, and forwards the activity's resume,
 * pause and destroy callbacks to every adapter that is not null, in a fixed order. As a
 * FallbackListener it chooses the next fallback network: loadNextFallbackAd moves a static
 * position forward by one and searches from there up to maxFallbackIndex, and resetFallbackIndex
 * moves it back to the start. A chosen adapter is marked as a fallback, given this manager as its
 * listener, and shown in the ad container that matches its priority. All state is static, so every
 * instance shares the same adapters and the same position.
 */
package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.View;

public final class AdFallbackManager implements FallbackListener {

    /**
     * Highest slot the fallback search visits. It is set once in the static block and read by the
     * loop in loadNextFallbackAd; a search that starts above it ends at once with no adapter.
     */
    private static final int maxFallbackIndex;

    /**
     * Gates the LeadBolt branch of the fallback search and feeds the static block; because it is a
     * false constant, maxFallbackIndex comes out as 9.
     */
    private static final boolean leadBoltEnabled = false;

    private static final boolean debugFallback = false;

    /**
     * Network adapters are held in static fields so the lifecycle forwarders and the fallback
     * search share them; each stays null until created, and every forwarding method checks for
     * null before calling it.
     */
    private static FirstAdNetwork firstNetwork = null;

    private static SecondAdNetwork secondNetwork = null;

    private static ThirdAdNetwork thirdNetwork = null;

    private static FourthAdNetwork fourthNetwork = null;

    private static FifthAdNetwork fifthNetwork = null;

    private static SixthAdNetwork sixthNetwork = null;

    /**
     * Created the first time the fallback search selects LeadBolt and reused on later selections.
     */
    private static LeadBoltAd leadBoltNetwork = null;

    private static EighthAdNetwork eighthNetwork = null;

    private static NinthAdNetwork ninthNetwork = null;

    private static TenthAdNetwork tenthNetwork = null;

    private static EmptyAdNetwork emptyNetwork = null;

    private static TwelfthAdNetwork twelfthNetwork = null;

    private static ThirteenthAdNetwork thirteenthNetwork = null;

    private static FourteenthAdNetwork fourteenthNetwork = null;

    private static FifteenthAdNetwork fifteenthNetwork = null;

    /**
     * Position of the last fallback tried. loadNextFallbackAd adds one before it searches, so after
     * resetFallbackIndex the search begins at slot 1.
     */
    private static int currentFallbackIndex;

    private static int fallbackSlot1 = -1;

    private static int fallbackSlot2 = -1;

    private static int fallbackSlot3 = -1;

    private static int fallbackSlot4 = -1;

    private static int fallbackSlot5 = -1;

    private static int fallbackSlot6 = -1;

    private static int fallbackSlot7 = 0;

    private static int fallbackSlot8 = -1;

    private static int fallbackSlot9 = -1;

    private static int fallbackSlot10 = -1;

    private static int fallbackSlot11 = -1;

    private static int fallbackSlot12 = -1;

    private static int fallbackSlot13 = -1;

    private static int fallbackSlot14 = -1;

    private static int fallbackSlot15 = -1;

    private static int fallbackSlot16 = -1;

    private static int fallbackSlot17 = -1;

    private static int fallbackSlot18 = -1;

    private static int fallbackSlot19 = -1;

    private static int fallbackSlot20 = -1;

    private static int fallbackSlot21 = -1;

    private static int fallbackSlot22 = -1;

    private static int fallbackSlot23 = -1;

    private static int fallbackSlot24 = -1;

    private static int fallbackSlot25 = -1;

    private static int fallbackSlot26 = -1;

    private static int fallbackSlot27 = -1;

    private static int fallbackSlot28 = -1;

    private static int fallbackSlot29 = -1;

    private static int fallbackSlot30 = -1;

    private static boolean slotsInitialized = false;

    static {
        // Computes maxFallbackIndex from leadBoltEnabled: the flag gives 1 or 0, and Math.max with
        // 9 lifts either value to 9, so the search covers slots 1 to 9 whichever way the flag is
        // set.
        int i;
        if (leadBoltEnabled) {
            i = 1;
        } else {
            i = 0;
        }
        maxFallbackIndex = Math.max(i, 9);
    }

    /**
     * Passes the activity's resume to each adapter that exists, first through fifteenth in field
     * order; adapters never created are skipped, so calling it before any network exists does
     * nothing.
     */
    static void resumeNetworks(Activity activity) {
        if (firstNetwork != null) {
            firstNetwork.onActivityResume(activity);
        }

        if (secondNetwork != null) {
            secondNetwork.onActivityResume(activity);
        }

        if (thirdNetwork != null) {
            thirdNetwork.onActivityResume(activity);
        }

        if (fourthNetwork != null) {
            fourthNetwork.onActivityResume(activity);
        }

        if (fifthNetwork != null) {
            fifthNetwork.onActivityResume(activity);
        }

        if (sixthNetwork != null) {
            sixthNetwork.onActivityResume(activity);
        }

        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityResume(activity);
        }

        if (eighthNetwork != null) {
            eighthNetwork.onActivityResume(activity);
        }

        if (ninthNetwork != null) {
            ninthNetwork.onActivityResume(activity);
        }

        if (tenthNetwork != null) {
            tenthNetwork.onActivityResume(activity);
        }

        if (emptyNetwork != null) {
            emptyNetwork.onActivityResume(activity);
        }

        if (twelfthNetwork != null) {
            twelfthNetwork.onActivityResume(activity);
        }

        if (thirteenthNetwork != null) {
            thirteenthNetwork.onActivityResume(activity);
        }

        if (fourteenthNetwork != null) {
            fourteenthNetwork.onActivityResume(activity);
        }

        if (fifteenthNetwork != null) {
            fifteenthNetwork.onActivityResume(activity);
        }

    }

    static void startNetworks() {
        if (firstNetwork != null) {
            FirstAdNetwork network = firstNetwork;
        }

        if (secondNetwork != null) {
            SecondAdNetwork network = secondNetwork;
        }

        if (thirdNetwork != null) {
            ThirdAdNetwork network = thirdNetwork;
        }

        if (fourthNetwork != null) {
            FourthAdNetwork network = fourthNetwork;
        }

        if (fifthNetwork != null) {
            FifthAdNetwork network = fifthNetwork;
        }

        if (sixthNetwork != null) {
            SixthAdNetwork network = sixthNetwork;
        }

        if (leadBoltNetwork != null) {
            LeadBoltAd network = leadBoltNetwork;
        }

        if (eighthNetwork != null) {
            EighthAdNetwork network = eighthNetwork;
        }

        if (ninthNetwork != null) {
            NinthAdNetwork network = ninthNetwork;
        }

        if (tenthNetwork != null) {
            TenthAdNetwork network = tenthNetwork;
        }

        if (emptyNetwork != null) {
            EmptyAdNetwork network = emptyNetwork;
        }

        if (twelfthNetwork != null) {
            TwelfthAdNetwork network = twelfthNetwork;
        }

        if (thirteenthNetwork != null) {
            ThirteenthAdNetwork network = thirteenthNetwork;
        }

        if (fourteenthNetwork != null) {
            FourteenthAdNetwork network = fourteenthNetwork;
        }

        if (fifteenthNetwork != null) {
            FifteenthAdNetwork network = fifteenthNetwork;
        }

    }

    /**
     * Same walk as resumeNetworks but with onActivityPause; each call reaches only the adapters
     * present at that moment, so one created between a resume and a pause receives the pause
     * alone.
     */
    static void pauseNetworks(Activity activity) {
        if (firstNetwork != null) {
            firstNetwork.onActivityPause(activity);
        }

        if (secondNetwork != null) {
            secondNetwork.onActivityPause(activity);
        }

        if (thirdNetwork != null) {
            thirdNetwork.onActivityPause(activity);
        }

        if (fourthNetwork != null) {
            fourthNetwork.onActivityPause(activity);
        }

        if (fifthNetwork != null) {
            fifthNetwork.onActivityPause(activity);
        }

        if (sixthNetwork != null) {
            sixthNetwork.onActivityPause(activity);
        }

        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityPause(activity);
        }

        if (eighthNetwork != null) {
            eighthNetwork.onActivityPause(activity);
        }

        if (ninthNetwork != null) {
            ninthNetwork.onActivityPause(activity);
        }

        if (tenthNetwork != null) {
            tenthNetwork.onActivityPause(activity);
        }

        if (emptyNetwork != null) {
            emptyNetwork.onActivityPause(activity);
        }

        if (twelfthNetwork != null) {
            twelfthNetwork.onActivityPause(activity);
        }

        if (thirteenthNetwork != null) {
            thirteenthNetwork.onActivityPause(activity);
        }

        if (fourteenthNetwork != null) {
            fourteenthNetwork.onActivityPause(activity);
        }

        if (fifteenthNetwork != null) {
            fifteenthNetwork.onActivityPause(activity);
        }

    }

    static void stopNetworks() {
        if (firstNetwork != null) {
            FirstAdNetwork network = firstNetwork;
        }

        if (secondNetwork != null) {
            SecondAdNetwork network = secondNetwork;
        }

        if (thirdNetwork != null) {
            ThirdAdNetwork network = thirdNetwork;
        }

        if (fourthNetwork != null) {
            FourthAdNetwork network = fourthNetwork;
        }

        if (fifthNetwork != null) {
            FifthAdNetwork network = fifthNetwork;
        }

        if (sixthNetwork != null) {
            SixthAdNetwork network = sixthNetwork;
        }

        if (leadBoltNetwork != null) {
            LeadBoltAd network = leadBoltNetwork;
        }

        if (eighthNetwork != null) {
            EighthAdNetwork network = eighthNetwork;
        }

        if (ninthNetwork != null) {
            NinthAdNetwork network = ninthNetwork;
        }

        if (tenthNetwork != null) {
            TenthAdNetwork network = tenthNetwork;
        }

        if (emptyNetwork != null) {
            EmptyAdNetwork network = emptyNetwork;
        }

        if (twelfthNetwork != null) {
            TwelfthAdNetwork network = twelfthNetwork;
        }

        if (thirteenthNetwork != null) {
            ThirteenthAdNetwork network = thirteenthNetwork;
        }

        if (fourteenthNetwork != null) {
            FourteenthAdNetwork network = fourteenthNetwork;
        }

        if (fifteenthNetwork != null) {
            FifteenthAdNetwork network = fifteenthNetwork;
        }

    }

    /**
     * Passes onActivityDestroy to every existing adapter. The static references remain set
     * afterwards, so the same adapters stay in place and receive the callbacks of a later
     * activity.
     */
    static void destroyNetworks(Activity activity) {
        if (firstNetwork != null) {
            firstNetwork.onActivityDestroy(activity);
        }

        if (secondNetwork != null) {
            secondNetwork.onActivityDestroy(activity);
        }

        if (thirdNetwork != null) {
            thirdNetwork.onActivityDestroy(activity);
        }

        if (fourthNetwork != null) {
            fourthNetwork.onActivityDestroy(activity);
        }

        if (fifthNetwork != null) {
            fifthNetwork.onActivityDestroy(activity);
        }

        if (sixthNetwork != null) {
            sixthNetwork.onActivityDestroy(activity);
        }

        if (leadBoltNetwork != null) {
            leadBoltNetwork.onActivityDestroy(activity);
        }

        if (eighthNetwork != null) {
            eighthNetwork.onActivityDestroy(activity);
        }

        if (ninthNetwork != null) {
            ninthNetwork.onActivityDestroy(activity);
        }

        if (tenthNetwork != null) {
            tenthNetwork.onActivityDestroy(activity);
        }

        if (emptyNetwork != null) {
            emptyNetwork.onActivityDestroy(activity);
        }

        if (twelfthNetwork != null) {
            twelfthNetwork.onActivityDestroy(activity);
        }

        if (thirteenthNetwork != null) {
            thirteenthNetwork.onActivityDestroy(activity);
        }

        if (fourteenthNetwork != null) {
            fourteenthNetwork.onActivityDestroy(activity);
        }

        if (fifteenthNetwork != null) {
            fifteenthNetwork.onActivityDestroy(activity);
        }

    }

    static void initNetworks() {
    }

    /**
     * Makes the next loadNextFallbackAd search start again at slot 1.
     */
    @Override
    public final void resetFallbackIndex() {
        // Only the position changes; adapters already chosen keep their fallback flag and
        // listener.
        String message = "resetting mCurrentFallbackIndex from " + currentFallbackIndex + " to 0";
        currentFallbackIndex = 0;
    }

    @Override
    public final void loadNextFallbackAd(Activity activity, View view) {
        // With no view there is nowhere to look for a container, so the call returns without
        // moving the position.
        if (view != null) {
            String message = "getNextFallbackNetwork - mCurrentFallbackIndex is: " + currentFallbackIndex;
            String startMessage = "getNextFallbackNetwork starting from: " + (currentFallbackIndex + 1);
            // The position is advanced and stored before the search, so each call moves it by
            // exactly one whether or not an adapter is found. Example: after a reset it is 0, this
            // call stores 1 and searches slots 1 to 9; the next call stores 2. The loop's own
            // index is not written back.
            int index = currentFallbackIndex + 1;
            currentFallbackIndex = index;
            AdAdapter adapter = null;
            // Walk the remaining fallback slots until a network is chosen.
            while (index <= maxFallbackIndex) {
                // The LeadBolt adapter is chosen only when leadBoltEnabled is set and the slot
                // matches; the break ends the walk with that adapter.
                if (leadBoltEnabled && index == -1) {
                    if (leadBoltNetwork == null) {
                        leadBoltNetwork = new LeadBoltAd();
                    }
                    adapter = leadBoltNetwork;
                    String chosenMessage = "chose LeadBolt, index: " + index;
                    break;
                }
                // No match at this slot, so try the next. When index passes maxFallbackIndex the
                // loop ends with adapter still null and nothing is shown.
                index++;
            }
            if (adapter != null) {
                // The adapter is linked to this manager and marked as a fallback before it is
                // shown, so both are in place by the time showInView runs.
                adapter.fallbackListener = this;
                adapter.usedAsFallback = true;
            }
            if (adapter != null) {
                // AdViewUtils looks up the container for the adapter's priority starting from the
                // given view; when it returns null, the adapter stays marked as a fallback but is
                // not shown.
                View adView = AdViewUtils.findAdContainer(view, adapter.getPriority());
                if (adView != null) {
                    adapter.showInView(activity, adView);
                }
            }
        }
    }
}
