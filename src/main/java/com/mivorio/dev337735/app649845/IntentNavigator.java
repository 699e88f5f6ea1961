/*
 * Starts the given intent from the given activity, as one entry point for opening the next screen.
 */
package com.mivorio.dev337735.app649845;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves from one screen to the next.
 */
public final class IntentNavigator {

	private IntentNavigator() {
	}

	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
