/*
 * Routes the chooser's input. A click on the default button launches the default activity through
 * the data model, and a click on the overflow button opens the popup. A long press opens the popup
 * in default-selection mode. isSelectingDefaultActivity carries that mode to onItemClick, where a
 * picked row either launches its activity or becomes the default.
 */
package net.mivorio.dev522446.app498195;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * Handles the buttons, the activity list and the popup of the activity chooser view.
 */
final class ChooserViewListener implements View.OnClickListener, View.OnLongClickListener, 
	AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	final ActivityChooserView view;

	private ChooserViewListener(ActivityChooserView view) {
		this.view = view;
	}

	ChooserViewListener(ActivityChooserView view, byte b) {
		this(view);
	}

	@Override
	public final void onClick(View v) {
		if (v == view.defaultActivityButton) {
			view.dismissPopup();
			
			ResolveInfo defaultActivity = view.adapter.getDefaultActivity();
			// chooseActivity takes an index, so the default ResolveInfo is first mapped back to
			// one; a null intent launches nothing.
			final int index = view.adapter.getDataModel().getActivityIndex(defaultActivity);
			Intent launchIntent = view.adapter.getDataModel().chooseActivity(index);
			if (launchIntent != null) {
				view.context.startActivity(launchIntent);
			}
		} else if (v == view.expandActivityOverflowButton) {
			// Clearing the mode makes a later list pick launch its activity instead of making it
			// the default.
			view.isSelectingDefaultActivity = false;
			ActivityChooserView.showPopupUnchecked(view, view.initialActivityCount);
		} else {
			// Only the two buttons are handled; any other view throws.
			throw new IllegalArgumentException();
		}
	}

	@Override
	public final boolean onLongClick(View v) {
		if (v == view.defaultActivityButton) {
			// With no activities there is nothing to pick, so the long press is consumed without
			// opening the popup.
			if (view.adapter.getCount() > 0) {
				view.isSelectingDefaultActivity = true;
				ActivityChooserView.showPopupUnchecked(view, view.initialActivityCount);
			}
		} else {
			throw new IllegalArgumentException();
		}
		return true;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View itemView,
			int position, long id) {
		switch (((ActivityChooserAdapter)adapterView.getAdapter())
				.getItemViewType(position)) {
		case 0: {
			view.dismissPopup();
			if (view.isSelectingDefaultActivity) {
				// Position 0 is skipped, so picking it leaves the default unchanged.
				if (position > 0) {
					view.adapter.getDataModel().setDefaultActivity(position);
				}
			} else {
				// Without the default activity in the list, positions are shifted by one.
				if (!view.adapter.getShowDefaultActivity()) {
					// Example: with the default hidden, row 0 maps to data model index 1.
					position++;
				}
				Intent launchIntent = view.adapter.getDataModel().chooseActivity(position);
				if (launchIntent != null) {
					view.context.startActivity(launchIntent);
				}
			}
		} break;

		case 1: {
			// Show all activities.
			ActivityChooserView.showPopupUnchecked(view, Integer.MAX_VALUE);
		} break;

		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public final void onDismiss() {
		// The outer dismiss listener runs first, then the provider is told that its sub-UI is
		// hidden.
		if (view.onDismissListener != null) {
			view.onDismissListener.onDismiss();
		}
		if (view.provider != null) {
			view.provider.subUiVisibilityChanged(false);
		}
	}
}
