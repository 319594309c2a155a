package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.View;

/**
 * Listener with a no-argument form and a form that receives the activity and target view.
 */
public interface FallbackListener {
	void onFallback();
	void onFallback(Activity activity, View target);
}
