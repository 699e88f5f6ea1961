/*
 * Asks the package manager, through the application context, for activities that take the
 * attach-data and set-wallpaper intents, and can start the system picker.
 */
package com.mivorio.dev337735.app649845;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's own ways to set a wallpaper, for when no activity takes the "set as" chooser.
 */
public final class WallpaperHelper {

	private WallpaperHelper() {
	}

	private static boolean isHandled(Intent intent) {
		// An empty match list means no activity can take the intent, so callers can avoid an
		// ActivityNotFoundException.
		return !MivorioApplication.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * Whether some activity takes an image through ACTION_ATTACH_DATA.
	 */
	public static boolean isChooserSupported() {
		return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	/**
	 * Whether the system wallpaper picker is there.
	 */
	public static boolean hasFallback() {
		return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void showFallback(Activity activity) {
		// Throws ActivityNotFoundException when there is no picker, which hasFallback can rule out
		// first.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
