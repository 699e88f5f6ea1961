/*
 * Answers size questions from the current resources: the configuration's screen-size bucket and
 * the display's width in pixels.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size queries.
 */
public final class DisplayUtils {

	private DisplayUtils() {
	}

	public static boolean isLargeScreen(Context context) {
		// Masking keeps only the size bits; LARGE and XLARGE both pass, since the size constants
		// rise with size.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The screen width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
