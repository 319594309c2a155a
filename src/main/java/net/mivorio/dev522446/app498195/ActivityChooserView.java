/*
 * Shows a button for the adapter's default activity and an expand button that opens a popup list
 * of the activities of a ChooserModel. An ActivityChooserAdapter over that model feeds both the
 * default button and the rows of a popup built on first use and anchored to this view. One
 * ChooserViewListener takes the clicks, long clicks, row picks and dismissal. setChooserModel only
 * hands the model to the adapter: dataSetObserver is registered in onAttachedToWindow, so the
 * model must be set before attach to be watched. Each layout pass reshows an open popup, and the
 * provider, if set, is told when the popup opens.
 */
package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item's action view: a button for the default (most used) activity and a button that
 * opens a popup list of all activities that take the intent of its ChooserModel.
 */
class ActivityChooserView extends ViewGroup {
    static final boolean IS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    final Context context;
    final ActivityChooserAdapter adapter;
    ActionProvider provider;
    final FrameLayout defaultActivityButton;
    final FrameLayout expandActivityOverflowButton;
    /**
     * When true, showPopupUnchecked lists the default activity among the rows even though the
     * default button is shown; setChooserModel clears it before reopening.
     */
    boolean isSelectingDefaultActivity;
    /**
     * Row cap that setChooserModel uses when it reopens an open popup for a new model.
     */
    int initialActivityCount = 4;
    PopupWindow.OnDismissListener onDismissListener;
    /** Registered on the model while the view is attached. */
    final DataSetObserver dataSetObserver = new ChooserObserver(this);

    /**
     * Handles clicks and long clicks on the default button, clicks on the expand button, and row
     * clicks and dismissal of the popup.
     */
    private final ChooserViewListener callbacks = new ChooserViewListener(this, (byte) 0);
    /**
     * Added to the view tree each time the popup is shown; dismissPopup and onDetachedFromWindow
     * remove it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ActivityChooserLayoutListener(this);
    private final View content;
    private final Drawable contentBackground;
    private final ImageView defaultActivityButtonImage;
    private final ImageView expandActivityOverflowButtonImage;
    private final int listPopupMaxWidth;
    private IcsListPopupWindow listPopupWindow;

    ActivityChooserView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        content = findViewById(R.id.abs__activity_chooser_view_content);
        // Kept so that updateAppearance can put the background back after clearing it while the
        // default button is hidden.
        contentBackground = content.getBackground();

        defaultActivityButton = (FrameLayout) findViewById(R.id.abs__default_activity_button);
        defaultActivityButton.setOnClickListener(callbacks);
        defaultActivityButton.setOnLongClickListener(callbacks);
        defaultActivityButtonImage = (ImageView) defaultActivityButton.findViewById(R.id.abs__image);

        expandActivityOverflowButton = (FrameLayout) findViewById(R.id.abs__expand_activities_button);
        expandActivityOverflowButton.setOnClickListener(callbacks);
        expandActivityOverflowButtonImage =
                (ImageView) expandActivityOverflowButton.findViewById(R.id.abs__image);

        adapter = new ActivityChooserAdapter(this, (byte) 0);
        // The adapter's own data changes go to a second observer, separate from dataSetObserver on
        // the model.
        adapter.registerDataSetObserver(new ChooserDataObserver(this));

        Resources resources = context.getResources();
        // The popup may grow to the wider of half the screen and the dialog width; e.g. a 480 px
        // screen gives 240, so with a 320 px dimen the cap is 320, and showPopupUnchecked uses the
        // smaller of that and the widest row.
        listPopupMaxWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2,
                resources.getDimensionPixelSize(R.dimen.abs__config_prefDialogWidth));
    }

    void setChooserModel(ChooserModel model) {
        adapter.setDataModel(model);
        // An open popup is closed and reopened so its rows come from the new model rather than the
        // old one.
        if (isShowingPopup()) {
            dismissPopup();
            isSelectingDefaultActivity = false;
            showPopupUnchecked(this, initialActivityCount);
        }
    }

    void setExpandButtonDrawable(Drawable drawable) {
        expandActivityOverflowButtonImage.setImageDrawable(drawable);
    }

    void setProvider(ActionProvider provider) {
        this.provider = provider;
    }

    /** Describes the expand button; the default button is described in updateAppearance. */
    void prepareLayout() {
        // The default button gets its description in updateAppearance, since it names the current
        // default activity.
        expandActivityOverflowButtonImage.setContentDescription(
                context.getString(R.string.abs__shareactionprovider_share_with));
    }

    /** Brings the buttons up to date with the model. */
    void refresh() {
        updateAppearance();
    }

    /** Shows the popup with at most maxActivityCount rows, the last a "see all" row when some are left out. */
    static void showPopupUnchecked(ActivityChooserView view, int maxActivityCount) {
        ActivityChooserAdapter adapter = view.adapter;
        // Every later step reads the model through the adapter, so showing without one is refused.
        if (adapter.getDataModel() == null) {
            throw new IllegalStateException("No data model. Did you call #setDataModel?");
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(view.layoutListener);
        boolean defaultButtonShown = view.defaultActivityButton.getVisibility() == VISIBLE;
        int activityCount = adapter.getActivityCount();
        // Integer.MAX_VALUE means list everything; checking it first also keeps maxActivityCount +
        // 1 from overflowing. A shown default button holds one activity outside the list, hence
        // the extra 1. Example: cap 4, default shown, 6 activities: 6 > 5, so 3 activity rows plus
        // the footer; with 5 activities no footer and up to 4 rows.
        if (maxActivityCount != Integer.MAX_VALUE
                && activityCount > maxActivityCount + (defaultButtonShown ? 1 : 0)) {
            adapter.setShowFooter(true);
            adapter.setMaxActivityCount(maxActivityCount - 1);
        } else {
            adapter.setShowFooter(false);
            adapter.setMaxActivityCount(maxActivityCount);
        }
        IcsListPopupWindow popup = view.getListPopupWindow();
        // If the popup is already open, only the footer and row cap above change; the default-row
        // choice, width and provider call happen only on opening.
        if (!popup.isShowing()) {
            // The default activity gets a row when the user is picking a new default or when no
            // default button shows it; the second argument passes whether that button is visible.
            if (view.isSelectingDefaultActivity || !defaultButtonShown) {
                adapter.setShowDefaultActivity(true, defaultButtonShown);
            } else {
                adapter.setShowDefaultActivity(false, false);
            }
            popup.setContentWidth(Math.min(adapter.measureMaxItemWidth(), view.listPopupMaxWidth));
            popup.show();
            if (view.provider != null) {
                view.provider.subUiVisibilityChanged(true);
            }
        }
    }

    boolean dismissPopup() {
        if (isShowingPopup()) {
            getListPopupWindow().dismiss();
            ViewTreeObserver observer = getViewTreeObserver();
            // A ViewTreeObserver that is no longer alive throws on any call, so the removal is
            // skipped then.
            if (observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(layoutListener);
            }
        }
        // Returns true whether or not a popup was open.
        return true;
    }

    boolean isShowingPopup() {
        return getListPopupWindow().isShowing();
    }

    IcsListPopupWindow getListPopupWindow() {
        // Built once and reused; modal, so a touch outside dismisses it and reaches the dismiss
        // listener.
        if (listPopupWindow == null) {
            listPopupWindow = new IcsListPopupWindow(getContext());
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setAnchorView(this);
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(callbacks);
            listPopupWindow.setOnDismissListener(callbacks);
        }
        return listPopupWindow;
    }

    /** Enables the expand button when there is something to list and shows the default activity. */
    void updateAppearance() {
        // The expand button uses getCount, the adapter's row count, while the default button needs
        // at least one activity in getActivityCount.
        expandActivityOverflowButton.setEnabled(adapter.getCount() > 0);
        if (adapter.getActivityCount() > 0) {
            defaultActivityButton.setVisibility(VISIBLE);
            ResolveInfo activity = adapter.getDefaultActivity();
            PackageManager packageManager = context.getPackageManager();
            defaultActivityButtonImage.setImageDrawable(activity.loadIcon(packageManager));
            defaultActivityButton.setContentDescription(context.getString(
                    R.string.abs__shareactionprovider_share_with_application,
                    activity.loadLabel(packageManager)));
        } else {
            defaultActivityButton.setVisibility(GONE);
        }
        // The frame's background is drawn only behind a visible default button.
        content.setBackgroundDrawable(
                defaultActivityButton.getVisibility() == VISIBLE ? contentBackground : null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ChooserModel model = adapter.getDataModel();
        // With no model yet nothing is registered; setChooserModel does not register later.
        if (model != null) {
            model.registerObserver(dataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChooserModel model = adapter.getDataModel();
        if (model != null) {
            // Unregistering an observer that was never added throws IllegalStateException, as when
            // the model was set after attach.
            try {
                model.unregisterObserver(dataSetObserver);
            } catch (IllegalStateException e) {
                // Not registered.
            }
        }
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeGlobalOnLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the default button gone, the height is forced EXACTLY to the offered size so the
        // content fills it.
        if (defaultActivityButton.getVisibility() != VISIBLE) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                    MeasureSpec.EXACTLY);
        }
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // This view takes exactly the content's measured size.
        setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        content.layout(0, 0, right - left, bottom - top);
        // An open popup is re-laid out with its current row cap so it follows the anchor;
        // dismissPopup does nothing when none is open.
        if (getListPopupWindow().isShowing()) {
            showPopupUnchecked(this, adapter.getMaxActivityCount());
        } else {
            dismissPopup();
        }
    }
}
