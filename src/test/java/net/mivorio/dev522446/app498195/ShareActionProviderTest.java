/*
 * Registers two share targets for a text/plain SEND intent with the shadow package manager and
 * builds a ShareActionProvider with its own history file. It fills a submenu from the provider,
 * then invokes one entry. It checks the started intent, the reordering after the choice, the
 * action view's buttons and the history XML written afterwards.
 */
package net.mivorio.dev522446.app498195;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {
    /**
     * The component a chosen entry starts is pkg plus pkg + ".Share", for example
     * b.chat/b.chat.Share. nonLocalizedLabel becomes the menu title.
     */
    private static ResolveInfo app(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void offersTheShareAppsAndRemembersTheChosenOne() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, app("a.mail", "Mail"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, app("b.chat", "Chat"));
        ShareActionProvider provider = new ShareActionProvider(activity);
        // Given without an extension; the file read back at the end is this name plus ".xml".
        provider.setShareHistoryFileName("test_history");
        provider.setShareIntent(share);
        SubMenu menu = new MenuBuilder(activity).addSubMenu("share");
        provider.onPrepareSubMenu(menu);
        assertEquals(2, menu.size());
        // Before any choice Chat is second, after Mail, which was registered first.
        assertEquals("Chat", menu.getItem(1).getTitle().toString());

        ((MenuItemImpl) menu.getItem(1)).invoke();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("b.chat.Share", started.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        provider.onPrepareSubMenu(menu);
        // After the choice, preparing the submenu again puts Chat at the top.
        assertEquals("Chat", menu.getItem(0).getTitle().toString());
        ActivityChooserView view = (ActivityChooserView) provider.onCreateActionView();
        // The action view must show its default-activity button and keep its overflow button
        // enabled.
        assertTrue(view.expandActivityOverflowButton.isEnabled()
                && view.defaultActivityButton.getVisibility() == android.view.View.VISIBLE);

        File history = activity.getFileStreamPath("test_history.xml");
        String written = "";
        // The history is written in the background, so this polls up to 100 times at 20 ms (about
        // 2 s) until the closing tag appears. A file that does not exist yet counts as empty text.
        for (int i = 0; i < 100 && !written.contains("</historical-records>"); i++) {
            Thread.sleep(20);
            written = history.exists() ? new String(Files.readAllBytes(history.toPath()), "UTF-8") : "";
        }
        // On failure the message is the text written so far. The record names the chosen component
        // as package/class.
        assertTrue(written, written.contains("activity=\"b.chat/b.chat.Share\""));
    }
}
