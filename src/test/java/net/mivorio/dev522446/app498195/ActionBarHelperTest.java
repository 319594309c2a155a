/*
 * Robolectric tests for options-menu handling in ActionBarHelper and for the about dialog. select
 * builds a one-item menu with the given id, passes that item to handleOptionsItem and returns
 * whether it was handled. The tests then read the next started activity from the shadow to see
 * what the item launched.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarHelperTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private boolean select(int id) {
        return ActionBarHelper.handleOptionsItem(activity, new MenuBuilder(activity).add(0, id, 0, "item"));
    }

    @Test
    public void navigationItemOpensItsScreen() {
        assertTrue(select(R.id.Audio72219));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName() + ".Audio72219", started.getComponent().getClassName());
        // CLEAR_TOP brings an existing instance of the screen forward by clearing the screens
        // above it, instead of stacking a new one.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // An id the helper does not handle returns false, leaving the item to the caller.
        assertFalse(select(R.id.shuffle_mode_on));
    }

    @Test
    public void marketItemOpensTheStoreOrElseTheWebPage() {
        String sublink = activity.getString(R.string.Market64317_sublink);
        assertTrue(select(R.id.Market64317));
        // The first attempt targets the store through the market scheme with the configured
        // sublink.
        assertEquals("market://" + sublink, shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app, the web page opens.
        String web = "http://play.google.com/store/apps/" + sublink;
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browse, browser);
        // With checkActivities on, the shadow refuses intents that nothing resolves. The market
        // intent then fails, and only the web intent registered above can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        select(R.id.Market64317);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutDialogShowsTheAppVersion() {
        AlertDialog dialog = AboutDialogs.createAboutDialog(activity);
        dialog.show();
        TextView version = (TextView) dialog.findViewById(R.id.app_version);
        // The version is matched as a substring, so other text in the view does not matter.
        assertTrue(version.getText().toString().contains("4.6.0"));
    }
}
