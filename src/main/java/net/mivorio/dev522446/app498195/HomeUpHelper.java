/*
 * Decides once per instance whether home should act as up. The answer is true when value is
 * anything but "none" or the activity has a parent name. Every later call returns that first
 * answer and ignores its arguments.
 */
package net.mivorio.dev522446.app498195;

import android.app.Activity;

public final class HomeUpHelper {
    private boolean homeUpEnabled;
    private boolean homeUpChecked;

    public final boolean shouldUseHomeAsUp(Activity activity, String value) {
        boolean enabled = false;
        if (!homeUpChecked) {
            StringBuilder sb = new StringBuilder();
            sb.append("shouldUseHomeAsUp called from ").append(activity);
            // A null value also enables it, because equals on the literal returns false for null.
            if (!"none".equals(value) || ActionBarHelper.getParentName(activity) != null) {
                enabled = true;
            }
            homeUpEnabled = enabled;
            homeUpChecked = true;
        }
        return homeUpEnabled;
    }
}
