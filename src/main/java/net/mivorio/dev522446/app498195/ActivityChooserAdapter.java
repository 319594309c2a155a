package net.mivorio.dev522446.app498195;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter for rendering the list of activities in this {@link ActivityChooserView}.
 */
final class ActivityChooserAdapter extends BaseAdapter {
    final ActivityChooserView view;

	/**
	 * The model that provides the activities.
	 */
	private ChooserModel dataModel;

	/**
	 * Maximum number of activities to display.
	 */
	private int maxActivityCount = 4;

	/**
	 * Flag whether to show the default activity.
	 */
private boolean showDefaultActivity = true;

	/**
	 * Flag whether to highlight the default activity.
	 */
private boolean highlightDefaultActivity;

	/**
	 * Flag whether to show the "see all" footer item.
	 */
private boolean showFooter;

	/**
	 * Reached only through the package-level constructor; its byte argument is ignored.
	 */
	private ActivityChooserAdapter(ActivityChooserView parent) {
	    view = parent;
	}

	ActivityChooserAdapter(ActivityChooserView parent, byte marker) {
	    this(parent);
	}
	
	/**
	 * Measures every item, not just the visible ones, by raising the limit to Integer.MAX_VALUE
	 * for the loop and restoring it afterwards. If getView throws, the raised limit stays in
	 * place.
	 */
	public final int measureMaxItemWidth() {
        final int initialActivityCount = maxActivityCount;
        maxActivityCount = Integer.MAX_VALUE;
        int contentWidth = 0;
        View itemView = null;
        // UNSPECIFIED specs let each item report its natural width.
        final int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = getCount();
        
        for (int i = 0; i < count; i++) {
            // One view is reused across all positions to avoid inflating a new view per row.
            itemView = getView(i, itemView, null);
            itemView.measure(width, height);
            contentWidth = Math.max(contentWidth, itemView.getMeasuredWidth());
        }
        
        maxActivityCount = initialActivityCount;
        return contentWidth;
    }

	/**
	 * Sets the maximal number of items shown in the activity chooser popup.
	 * 
	 * @param count
	 *            The maximal item count.
	 */
	public final void setMaxActivityCount(int count) {
        // Notifies only on a real change, which avoids needless relayouts.
        if (maxActivityCount != count) {
            maxActivityCount = count;
            notifyDataSetChanged();
        }
    }

	/**
	 * Sets the model that contains the activities.
	 * 
	 * @param dataModel
	 *            The model.
	 */
	public final void setDataModel(ChooserModel dataModel) {
		// The old model is read through view.adapter, so this assumes the adapter is the view's
		// own adapter.
		final ChooserModel oldDataModel = view.adapter.dataModel;

		// The observer is registered only while the view is shown, so it is unregistered under the
		// same condition; an IllegalStateException from a missing registration is ignored.
		if (oldDataModel != null && view.isShown()) {
			try {
				oldDataModel.unregisterObserver(view.dataSetObserver);
			} catch (IllegalStateException e) {
				// The observer was not registered.
			}
		}
		
		this.dataModel = dataModel;
		
		if (dataModel != null && view.isShown())
			dataModel.registerObserver(view.dataSetObserver);
		
		notifyDataSetChanged();
	}

	/**
	 * Sets whether to show the "see all" footer item.
	 * 
	 * @param showFooter
	 *            True to show the footer item.
	 */
public final void setShowFooter(boolean showFooter) {
        if (this.showFooter != showFooter) {
            this.showFooter = showFooter;
            notifyDataSetChanged();
        }
    }

	/**
	 * Sets whether to show the default activity.
	 * 
	 * @param showDefaultActivity
	 *            True to show the default activity.
	 * @param highlightDefaultActivity
	 *            True to highlight the default activity.
	 */
	public final void setShowDefaultActivity(boolean showDefaultActivity, boolean highlightDefaultActivity) {
		if (this.showDefaultActivity != showDefaultActivity || this.highlightDefaultActivity != highlightDefaultActivity) {
			this.showDefaultActivity = showDefaultActivity;
			this.highlightDefaultActivity = highlightDefaultActivity;
			notifyDataSetChanged();
		}
	}

	/**
	 * Both getters below throw NullPointerException when no model has been set.
	 */
	public final ResolveInfo getDefaultActivity() { 
        return dataModel.getDefaultActivity(); 
    }

	public final int getActivityCount() { 
        return dataModel.getActivityCount(); 
    }

	public final int getMaxActivityCount() { 
        return maxActivityCount; 
    }

	public final ChooserModel getDataModel() { 
        return dataModel; 
    }

	public final boolean getShowDefaultActivity() { 
        return showDefaultActivity; 
    }

	/**
	 * Returns the view that represents an activity.
	 * 
	 * @param position
	 *            The position in the list of the activity view to show.
	 * @param convertView
	 *            The recycled view.
	 * 
	 * @return A view depicting an activity.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
        case 0:
            // Footer views have id 1, so a recycled footer view is not reused for an activity row.
            if (convertView == null || convertView.getId() != R.id.abs__list_item) {
                convertView = LayoutInflater.from(view.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
            }
            PackageManager packageManager = view.context.getPackageManager();
            ImageView iconView = (ImageView)convertView.findViewById(R.id.abs__icon);
            ResolveInfo activity = (ResolveInfo)getItem(position);
            iconView.setImageDrawable(activity.loadIcon(packageManager));
            ((TextView)convertView.findViewById(R.id.abs__title)).setText(activity.loadLabel(packageManager));
            // setActivated exists only from Honeycomb on; only the default row at position 0 is
            // highlighted, and only when it is both shown and meant to be highlighted.
            if (ActivityChooserView.IS_HONEYCOMB) {
                if (showDefaultActivity && position == 0 && highlightDefaultActivity) {
                    convertView.setActivated(true);
                    break;
                }
                
                convertView.setActivated(false);
            }
            break;
            
        case 1:
        	// The footer is tagged with id 1 and its text is set only on inflation; a recycled
        	// footer keeps its text.
        	if (convertView == null || convertView.getId() != 1) {
        		 convertView = LayoutInflater.from(view.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
                 convertView.setId(1);
                 ((TextView)convertView.findViewById(R.id.abs__title)).setText(view.context.getString(R.string.activity_chooser_view_see_all));
            }
            break;
            
        default:
            throw new IllegalArgumentException();
        }
        
        return convertView;
	}

	@Override
public final int getViewTypeCount() {
        // Reports 3 types although getItemViewType returns only 0 or 1.
        return 3;
    }

    /**
     * Returns 1 for the footer item and 0 for activity items.
     */
    @Override
    public final int getItemViewType(int position) {
        // The footer is always the last position when enabled; for example, with count 5 it is
        // position 4.
        return (showFooter && position == getCount() - 1) ? 1 : 0;
    }

	@Override
public final int getCount() {
        // Example: 6 activities with the default hidden gives 5, capped at 4 by the limit, then 5
        // with the footer. A null model throws here.
        int count = dataModel.getActivityCount();
        if (!showDefaultActivity && dataModel.getDefaultActivity() != null) {
            count--;
        }
        
        count = Math.min(count, maxActivityCount);
        if (showFooter)
            count++;
        
        return count;
    }

	@Override
public final Object getItem(int position) {
        ResolveInfo resolveInfo;
        switch (getItemViewType(position)) {
            case 0:
                // When the default activity is hidden the list skips model index 0, so positions
                // shift up by one.
                if (!showDefaultActivity && dataModel.getDefaultActivity() != null)
                    position++;
                
                resolveInfo = dataModel.getActivity(position);
                break;
                
            case 1:
                // The footer has no activity, so this returns null.
                resolveInfo = null;
                break;
            	
            default: 
                throw new IllegalArgumentException();
        }
        
        return resolveInfo;
    }

	@Override
public final long getItemId(int position) {
        return position;
    }
}
