// Stand-in for the analytics service the screens report to (no analytics SDK can be had):
// it records nothing and reports analytics as off.
package net.mivorio.dev522446.app498195;

import android.app.Activity;

public final class AppTracker {

    /** Called once from each screen's onCreate. */
    public static void track(Activity activity) {
    }

    /** Whether analytics is on; the About dialog hides its analytics notice either way. */
    public static boolean isEnabled() {
        return false;
    }
}
