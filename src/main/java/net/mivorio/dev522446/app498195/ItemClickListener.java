package net.mivorio.dev522446.app498195;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

/**
 * Starts the activity picked from the share sub-menu; the item id is the activity's index in the
 * provider's ChooserModel, which records the choice.
 */
final class ItemClickListener implements MenuItem.OnMenuItemClickListener {
    private final ShareActionProvider provider;

    ItemClickListener(ShareActionProvider provider, byte unused) {
        this.provider = provider;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item id is the model's activity index. A null intent starts nothing, but the click
        // is still consumed.
        Intent launchIntent = ChooserModel.getModel(provider.context, provider.historyFileName)
                .chooseActivity(item.getItemId());
        if (launchIntent != null) {
            // The chosen activity is cleared from the task when the task is reset, so coming back
            // to this app does not land in it.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            provider.context.startActivity(launchIntent);
        }
        return true;
    }
}
