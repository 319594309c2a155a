package net.mivorio.dev522446.app498195;

import android.database.DataSetObserver;

/**
 * Passes changes in the observed data set on to the chooser view's adapter.
 */
final class ChooserObserver extends DataSetObserver {
    final ActivityChooserView chooserView;

    ChooserObserver(ActivityChooserView view) {
        super();
        this.chooserView = view;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        // The super call comes first, then the change goes to the adapter.
        chooserView.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        // Invalidation is passed on the same way, so the adapter drops its views.
        chooserView.adapter.notifyDataSetInvalidated();
    }
}
