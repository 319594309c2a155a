/*
 * Passes data-set change notices to the chooser view. After the base handling, each change makes
 * the view refresh its appearance.
 */
package net.mivorio.dev522446.app498195;

import android.database.DataSetObserver;

final class ChooserDataObserver extends DataSetObserver {

    ChooserDataObserver(ActivityChooserView activityChooserView) {
        super();
        chooserView = activityChooserView;
    }

    public void onChanged() {
        super.onChanged();
        chooserView.updateAppearance();
    }

    private final ActivityChooserView chooserView;
}
