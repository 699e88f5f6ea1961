/*
 * Picks store and wallpaper behaviour from Build.MANUFACTURER and builds store links and share
 * intents. The link helpers share extractPackageName, which pulls the id out of a Play-style
 * query, so one sublink can become either an Amazon fragment or an AppGallery link. openMarketLink
 * tries the app URL first, then the web URL, and shows a toast only when neither has a handler.
 */
package com.mivorio.dev337735.app649845;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * What the app needs to know of the device: which store it uses, and whether it may change the
 * wallpaper.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * Amazon's devices use the Amazon Appstore.
	 */
	public static boolean isAmazonStore() {
		// The literal is the receiver, so a null manufacturer gives false instead of throwing, and
		// case is ignored, so "amazon" matches too.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * Huawei's devices use AppGallery rather than either of the two stores above.
	 */
	public static boolean isAlternateStore() {
		return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * Returns the id that a Play sublink such as "details?id=com.example" names, or "".
	 */
	private static String extractPackageName(String sublink) {
		// Example: for "details?id=com.example&hl=en", start is 8 and the '&' is at 22, so the
		// result is substring(11, 22), "com.example".
		int start = sublink.indexOf("id=");
		if (start < 0) {
			return "";
		}
		// Searching from start means an '&' before the id is never taken as its end; with no '&'
		// the id runs to the end of the sublink.
		int end = sublink.indexOf('&', start);
		return sublink.substring(start + 3, end < 0 ? sublink.length() : end);
	}

	/**
	 * Turns a Play sublink into the "android?p=package" part of Amazon's links, or "" when the
	 * sublink names no id.
	 */
	public static String extractAppName(String sublink) {
		String packageName = extractPackageName(sublink);
		// Example: "details?id=com.example" gives "android?p=com.example"; a sublink with no id
		// gives the empty string rather than a bare prefix.
		return packageName.length() > 0 ? "android?p=" + packageName : "";
	}

	/**
	 * Returns the alternate store's link for the Play sublink, or null where the sublink names no
	 * id. The caller checks isAlternateStore first.
	 */
	public static String getAlternateStoreLink(Context context, String sublink) {
		String packageName = extractPackageName(sublink);
		// Here null, not the empty string, is the no-id result, unlike extractAppName.
		if (packageName.length() == 0) {
			return null;
		}
		return "appmarket://details?id=" + packageName;
	}

	/**
	 * Opens appUrl, then webUrl when no activity takes it, then tells the user when neither opens.
	 */
	public static void openMarketLink(Context context, String appUrl, String webUrl) {
		// Each URL gets its own intent; a successful startActivity returns at once, so webUrl is
		// tried only when appUrl has no handler.
		for (String url : new String[] { appUrl, webUrl }) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NEW_TASK is needed because the context may not be an Activity, and starting an
				// activity from a non-activity context without it throws.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			} catch (ActivityNotFoundException e) {
				// Try the next link
			}
		}
		// Reached only when both intents threw ActivityNotFoundException; other exceptions still
		// propagate.
		Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Amazon's devices don't let apps change the wallpaper.
	 */
	public static boolean isWallpaperRestricted() {
		return isAmazonStore();
	}

	/**
	 * Returns a chooser that shares the app's store web link as text.
	 */
	public static Intent createShareIntent(Activity activity) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The link always names this app's own package on Play's web page, whatever store the
		// device uses.
		shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
		// Wrapping in createChooser makes the system ask every time, under the share_using title.
		return Intent.createChooser(shareIntent, activity.getString(R.string.share_using));
	}
}
