package net.mivorio.dev522446.app498195;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the developer's profile page when the About dialog's logo or banner is tapped.
 */
final class AboutLinkClickListener implements View.OnClickListener {
    /**
     * A plain http URL handed to ACTION_VIEW, so any installed browser can take it.
     */
    static final String PROFILE_URL = "http://www.devprofiles.example/profiles/sampledev";

    /**
     * Must be an Activity context: startActivity is called without FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context;

    AboutLinkClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PROFILE_URL)));
        } catch (ActivityNotFoundException e) {
            // No browser: the tap does nothing.
        }
    }
}
