/*
 * Subclasses supply their view, title and licence decision through abstract hooks, and
 * setupActivity applies them in a fixed order. The optional hooks default to ads on and no Up
 * button. The nested LicenseChecker accepts only the key none.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: each one gives its layout, title, licence check and the list of
 * activity classes; setupActivity joins them when the screen is created.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether a screen may open under the licence key it names. "none" names no licence,
	 * so such a screen needs none. Any other key would have to be confirmed by a licence server;
	 * none can be reached here, so every such key is refused.
	 */
	public static class LicenseChecker {
		public boolean hasValidLicense(Context context, String licenseKey) {
			// The literal comes first, so a null key gives false instead of throwing; the context
			// is not consulted.
			return "none".equals(licenseKey);
		}
	}

	public abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	protected abstract boolean checkLicense();

	protected abstract void initContentView();

	/**
	 * Whether the screen shows ads in its content-ad area.
	 */
	protected boolean isAdEnabled() {
		return true;
	}

	/**
	 * Content screens show the Up button in the action bar.
	 */
	protected boolean isContentActivity() {
		return false;
	}

	/**
	 * Sets the layout, title and Up button, then ends the screen when its licence check fails.
	 */
	protected void setupActivity() {
		// Runs first, so the title, action bar and licence steps all act on a screen that already
		// has its layout.
		initContentView();
		setTitle(getActivityTitle());
		ActionBar bar = getSupportActionBar();
		// A theme without an action bar gives null here, and the Up button is then skipped instead
		// of throwing.
		if (null != bar && isContentActivity()) {
			bar.setDisplayHomeAsUpEnabled(true);
		}
		// finish only schedules the close, so the caller's code after setupActivity still runs;
		// check isFinishing there if that matters.
		if (!checkLicense()) {
			finish();
		}
	}
}
