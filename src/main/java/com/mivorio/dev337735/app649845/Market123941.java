/*
 * Opens the store page named by the Market123941_sublink string, choosing the URL form from the
 * store DeviceUtils detects. In the first and last branches, DeviceUtils.openMarketLink gets a
 * store-app URL to try first and a web URL as fallback; the alternate-store branch passes one link
 * for both.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market123941 {
    public void runIntent(Context context) {
        Context appContext = context.getApplicationContext();
        
        Resources res = appContext.getResources();
        String marketLink = res.getString(R.string.Market123941_sublink);
        
        if (DeviceUtils.isAmazonStore()) {
        	String appName = DeviceUtils.extractAppName(marketLink);
        	// An empty app name extracted from the link produces a toast instead of opening
        	// anything.
        	if (appName.length() > 0) {
        		// market link first, web link as fallback
            	String useUrl = "amzn://apps/" + appName;
            	String storeUrl = "http://www.amazon.com/gp/mas/dl/" + appName;
            	DeviceUtils.openMarketLink(context, useUrl, storeUrl);
        	}
        	else {
        		Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
        	}
        } else {
        	if (DeviceUtils.isAlternateStore()) {
        		String storeLink = DeviceUtils.getAlternateStoreLink(context, marketLink);
        		// A null or empty alternate link does nothing, with no toast, unlike the branch
        		// above.
        		if (storeLink != null && !storeLink.equals("")) {
        			DeviceUtils.openMarketLink(context, storeLink, storeLink);
        		}
        	}
        	else {
                // market link first, web link as fallback
            	String useUrl = "market://" + marketLink;
                String storeUrl = null;
                // The web fallback depends on the link's prefix. details? and developer? go under
                // the apps path over http, dev? under the apps path over https, and anything else
                // under the store root. The app URL is always the link appended after the market:
                // scheme.
                if (marketLink.startsWith("details?") || marketLink.startsWith("developer?")) {
                	storeUrl = "http://play.google.com/store/apps/" + marketLink;
                } else if (marketLink.startsWith("dev?")) {
                	storeUrl = "https://play.google.com/store/apps/" + marketLink;
                } else {
                	storeUrl = "http://play.google.com/store/" + marketLink;
                }
                DeviceUtils.openMarketLink(context, useUrl, storeUrl);
        	}
        }
    }
}
