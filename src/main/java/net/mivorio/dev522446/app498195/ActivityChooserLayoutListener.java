/*
 * Keeps the chooser view's popup in step with layout changes. On each global layout pass, a
 * showing popup is dismissed if the view is no longer shown, and is shown again otherwise.
 */
package net.mivorio.dev522446.app498195;

import android.view.ViewTreeObserver;

final class ActivityChooserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final ActivityChooserView view;

    ActivityChooserLayoutListener(ActivityChooserView activitychooserview)
    {
        this.view = activitychooserview;
    }

    public final void onGlobalLayout()
    {
        if (view.isShowingPopup())
        {
            if (!view.isShown())
            {
                view.getListPopupWindow().dismiss();
            } else
            {
                view.getListPopupWindow().show();
                if (view.provider != null)
                {
                    // After the popup is shown again, the provider, if one is set, is told that
                    // its sub-UI is visible.
                    view.provider.subUiVisibilityChanged(true);
                    return;
                }
            }
        }
    }
}
