package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

/**
 * This is a provider for a share action. It is responsible for creating views
 * that enable data sharing and also to show a sub menu with sharing activities
 * if the hosting item is placed on the overflow menu.
 * <p>
 * To enable sharing a share intent has to be set via {@link #setShareIntent(android.content.Intent)}.
 * For sharing history support specify history file via
 * {@link #setShareHistoryFileName(String)}. This is an optional step.
 * </p>
 * <p>
 * The sharing history for each provider is kept in a history file. Such files
 * are shared among all {@link ShareActionProvider}s by default, but may be
 * managed independently via {@link #setShareHistoryFileName(String)}. Specifying
 * a unique history file name for each provider makes the history of each
 * managed individually while specifying the same file for multiple providers
 * shares the history among all of them.
 * </p>
 */
public class ShareActionProvider extends ActionProvider {

    /**
     * The default for the maximal number of activities shown in the sub-menu.
     */
    private static final int MAX_ITEMS_SHOWN_IN_SUBMENU = 4;

    /**
     * When history support requested, the default file to be used.
     */
    String historyFileName = "share_history.xml";

    /**
     * The maximal number of items shown in the sub-menu.
     */
    private int maxShownItems = MAX_ITEMS_SHOWN_IN_SUBMENU;

    /**
     * Context for accessing resources.
     */
    final Context context;

    /**
     * Listener for handling menu item clicks.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener(this, (byte) 0);

    /**
     * Stays null until a caller assigns it; setShareHistoryFileName only registers the history listener
     * while this is non-null.
     */
    ShareCallback listener;

    /**
     * Listener registered on the chooser model.
     */
    private ReadyCheck historyListener;

    /**
     * Creates a new instance.
     *
     * @param context Context for accessing resources.
     */
    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The intent goes to the model for the current historyFileName, so the history file must be
     * set before the intent for both to share a model.
     */
    public final void setShareIntent(Intent intent)
    {
        // Looked up per call rather than cached, so a later change of historyFileName is picked up
        // on the next access.
        ChooserModel mHistoryManager = ChooserModel.getModel(context, historyFileName);
        mHistoryManager.setIntent(intent);
    }

    public final void setShareHistoryFileName(String historyFileName) {
        this.historyFileName = historyFileName;
        if (listener != null) {
            // Created once and reused, so repeated renames register the same listener object on
            // each new model.
            if (historyListener == null) {
                historyListener = new HistoryChangedListener(this, (byte) 0);
            }
            // Registers on the model for the new file name; the model for the old name is not
            // touched here.
            ChooserModel.getModel(context, this.historyFileName).setListener(
                    this.historyListener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasSubMenu() {
        // Always true so the item still offers sharing activities when it sits in the overflow
        // menu.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateActionView() {
        ChooserModel model = ChooserModel.getModel(context, historyFileName);

        // Create the view.
        final ActivityChooserView activityChooserView = new ActivityChooserView(context);
        // The view draws its activities and history from the same model used by onPrepareSubMenu.
        activityChooserView.setChooserModel(model);

        // Lookup and set the expand action icon.
        TypedValue outTypedValue = new TypedValue();
        // The icon comes from the theme attribute, so it follows whichever theme the context
        // carries.
        context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, outTypedValue, true);
        Drawable drawable = context.getResources().getDrawable(outTypedValue.resourceId);
        activityChooserView.setExpandButtonDrawable(drawable);

        // Gives the view a reference back to this provider.
        activityChooserView.setProvider(this);

        // Layout is prepared before refresh so the refresh runs against the configured view.
        activityChooserView.prepareLayout();
        activityChooserView.refresh();

        return activityChooserView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Cleared first because the menu is rebuilt on every preparation; without it items would
        // pile up.
        subMenu.clear();

        ChooserModel chooserModel = ChooserModel.getModel(context, historyFileName);
        PackageManager packageManager = context.getPackageManager();

        final int activityCount = chooserModel.getActivityCount();
        // With 7 activities and the default of 4, four items are shown directly and the rest go
        // under "see all"; with 0 activities the menu stays empty.
        final int itemCount = Math.min(activityCount, maxShownItems);

        // Populate the sub-menu with a sub set of the activities.
        for (int i = 0; i < itemCount; i++) {
            ResolveInfo activity = chooserModel.getActivity(i);
            subMenu.add(0, i, i, activity.loadLabel(packageManager))
                    .setIcon(activity.loadIcon(packageManager))
                    .setOnMenuItemClickListener(itemClickListener);
        }

        // The "see all" entry takes id and order itemCount, right after the direct items, and
        // lists every activity including those already shown.
        if (itemCount < activityCount) {
            // Add a sub-menu for showing all activities as a list item.
            SubMenu allApps = subMenu.addSubMenu(0, itemCount, itemCount, context.getString(R.string.activity_chooser_view_see_all));
            for (int i = 0; i < activityCount; i++) {
                ResolveInfo activity = chooserModel.getActivity(i);
                allApps.add(0, i, i, activity.loadLabel(packageManager))
                        .setIcon(activity.loadIcon(packageManager))
                        .setOnMenuItemClickListener(itemClickListener);
            }
        }
    }

}
