/*
 * Checks that running an IntentLauncher built with a context and an intent starts exactly that
 * intent, read back from the activities recorded by Robolectric's shadow application.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentLauncherTest {
    @Test
    public void runStartsTheGivenIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from an application
        // context rather than from an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new IntentLauncher(app, intent).run();
        assertEquals(intent, shadowOf(app).getNextStartedActivity());
    }
}
