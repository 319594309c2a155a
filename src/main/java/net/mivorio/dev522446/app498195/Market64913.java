/*
 * Opens the store page named by the string resource Market64913_sublink. MarketLinks checks choose
 * Amazon, then an alternative market, and otherwise Google Play. In every branch,
 * MarketLinks.openMarketLink gets two links derived from that sublink.
 */
package net.mivorio.dev522446.app498195;

import android.content.Context;
import android.widget.Toast;

public class Market64913 {
	public void runIntent(Context context) {
		Context ctx = context.getApplicationContext();
		String mlink = ctx.getResources().getString(R.string.Market64913_sublink);
		if (MarketLinks.isAmazonMarket()) {
			// Amazon Market.
			String appname = MarketLinks.getAppName(mlink);
			// An empty app name from getAppName gives a short toast instead of a link; a sublink
			// like developer?id=y would instead reach Play only when neither Amazon nor an
			// alternative market applies.
			if (appname.length() > 0) {
				MarketLinks.openMarketLink(context, "amzn://apps/" + appname, "http://www.amazon.com/gp/mas/dl/" + appname);
			} else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (MarketLinks.isAlternativeMarket()) {
			// Alternative market
			String appname = MarketLinks.getAlternativeMarketLink(context, mlink);
			// Here the same resolved link is passed twice.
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
