/*
 * Ends Audio72357's wait for track info by removing dialog 3, then shows a long toast with the
 * failure message.
 */
package net.mivorio.dev522446.app498195;

import android.widget.Toast;

final class TrackInfoErrorToastAlt2 implements Runnable {
	final Audio72357 activity;

	TrackInfoErrorToastAlt2(Audio72357 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
