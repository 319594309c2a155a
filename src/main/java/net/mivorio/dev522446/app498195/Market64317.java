/*
 * Opens the store page named by the string resource Market64317_sublink. MarketLinks checks pick
 * the store in order: Amazon first, then an alternative market, otherwise Google Play. Each branch
 * passes MarketLinks.openMarketLink two links built from the same sublink.
 */
package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.widget.Toast;

public class Market64317 {
	public void runIntent(Context context) {
		Context ctx = context.getApplicationContext();
		String mlink = ctx.getResources().getString(R.string.Market64317_sublink);
		if (MarketLinks.isAmazonMarket()) {
			// Amazon Market.
			String appname = MarketLinks.getAppName(mlink);
			if (appname.length() > 0) {
				MarketLinks.openMarketLink(context, "amzn://apps/" + appname, "http://www.amazon.com/gp/mas/dl/" + appname);
			} else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (MarketLinks.isAlternativeMarket()) {
			// Alternative market
			String appname = MarketLinks.getAlternativeMarketLink(context, mlink);
			// A null or empty result silently does nothing, unlike the Amazon branch, which shows
			// a toast.
			if (appname != null && !appname.equals("")) {
				MarketLinks.openMarketLink(context, appname, appname);
			}
		} else {
			// Google Play
			MarketLinks.openMarketLink(context, "market://" + mlink, mlink.startsWith("details?") || mlink.startsWith("developer?") ? 
					"http://play.google.com/store/apps/" + mlink : "http://play.google.com/store/" + mlink);
		}
	}
}
