package net.mivorio.dev522446.app498195;

import android.app.Activity;
import android.view.View;

/**
 * The manager that picked an ad adapter. The adapter calls loadNextFallbackAd when it has no ad,
 * so the next network in the fallback order is shown in the target view; resetFallbackIndex
 * starts that order again.
 */
public interface FallbackListener {
	void resetFallbackIndex();
	void loadNextFallbackAd(Activity activity, View target);
}
