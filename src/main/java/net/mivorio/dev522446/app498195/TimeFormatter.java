package net.mivorio.dev522446.app498195;

import java.util.Locale;

/** Formats a track position or duration given in milliseconds as m:ss, or h:mm:ss from an hour on. */
public final class TimeFormatter {
    public static String format(final int millis) {
        // Negative input counts as 0 and partial seconds are dropped, e.g. 3999 gives "0:03".
        final int seconds = Math.max(millis, 0) / 1000;
        final int hours = seconds / 3600;
        // e.g. 3723000 gives "1:02:03"; minutes wrap at 60 only in this form.
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
