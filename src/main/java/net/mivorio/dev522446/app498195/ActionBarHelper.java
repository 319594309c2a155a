package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * The screens' action bar: the screen's index among the app's activities (in manifest order),
 * its label, home-as-Up, and the items of R.menu.default_options_menu that a screen leaves to it.
 */
public final class ActionBarHelper {
    /** The About dialog's id in every screen's onCreateDialog. */
    static final int DIALOG_ABOUT_ID = 0;

    /**
     * Activities come back in manifest order. The app's own package is always installed, so
     * NameNotFoundException is rethrown unchecked and callers need no catch.
     */
    private static ActivityInfo[] getScreens(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The position of the context's activity among the app's activities, or -1. */
    public static int getThemeIndex(Context context) {
        ActivityInfo[] screens = getScreens(context);
        for (int i = 0; i < screens.length; i++) {
            // Matches the running class's fully qualified name, so an activity not declared under
            // its own class name gets -1.
            if (screens[i].name.equals(context.getClass().getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The label of the activity at the index, or the app's label for an unknown index. */
    public static String getActivityLabel(Context context, int index) {
        PackageManager packageManager = context.getPackageManager();
        ActivityInfo[] screens = getScreens(context);
        // Any out-of-range index, including the -1 from getThemeIndex, falls back to the
        // application's label.
        CharSequence label = index >= 0 && index < screens.length
            ? screens[index].loadLabel(packageManager)
            : context.getApplicationInfo().loadLabel(packageManager);
        return label.toString();
    }

    /** Shows home as Up; returnsToRoot is false from every screen. */
    public static void setupActionBar(ActionBar actionBar, boolean returnsToRoot, boolean homeAsUp) {
        // returnsToRoot has no effect; only homeAsUp is applied.
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Titles the action bar with the label of the screen at the index (onCreate). */
    public static void applyTheme(Activity activity, ActionBar actionBar, int index) {
        actionBar.setTitle(getActivityLabel(activity, index));
    }

    /** Titles the action bar again on each start. */
    public static void refreshTheme(ActionBar actionBar, int index) {
        // No Activity is passed here, so the themed context supplies the package manager and
        // package name.
        actionBar.setTitle(getActivityLabel(actionBar.getThemedContext(), index));
    }

    /** The parent activity declared in the manifest, or null. */
    public static String getParentName(Activity activity) {
        return NavUtils.getParentActivityName(activity);
    }

    /**
     * Home (Up) closes the screen, About shows the About dialog, and an item whose id is named
     * after a class of the app (a screen, or a market link such as Market64317) opens it through
     * ActivityLauncher. Returns false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up finishes the screen rather than going to the manifest parent, so the user returns
            // to whatever screen is below it in the back stack.
            activity.finish();
            return true;
        }
        if (id == R.id.about) {
            activity.showDialog(DIALOG_ABOUT_ID);
            return true;
        }
        String name;
        try {
            // An id with no resource entry throws NotFoundException. Class.forName only checks
            // that a class with exactly the entry's name exists in the app package.
            name = activity.getResources().getResourceEntryName(id);
            Class.forName(activity.getPackageName() + "." + name);
        } catch (Resources.NotFoundException e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }
        ActivityLauncher.launchActivityByName(activity, name, String.valueOf(item.getTitle()));
        return true;
    }
}
