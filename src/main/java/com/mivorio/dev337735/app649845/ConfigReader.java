/*
 * Static helpers that screens call during setup and menu handling: one reads the application's
 * manifest theme, the other turns the Up button into finishing the current activity.
 */
package com.mivorio.dev337735.app649845;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * Reads the app's configuration and handles the menu items that all screens share.
 */
public final class ConfigReader {

	private ConfigReader() {
	}

	/**
	 * The theme that the manifest gives the application.
	 */
	public static int getThemeResId(Context context) {
		// The value comes from ApplicationInfo, so it is 0 when the manifest gives the application
		// no theme.
		return context.getApplicationInfo().theme;
	}

	/**
	 * Up (android.R.id.home) ends the screen; anything else is left to the caller, with false.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item) {
		// Returning true tells the caller's onOptionsItemSelected that the item was consumed.
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}
}
