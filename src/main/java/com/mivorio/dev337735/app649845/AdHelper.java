/*
 * Keeps every screen's ad hooks as empty methods and hides the content-ad layout, so screens can
 * call init, onScreenCreated, refreshInterstitial and setupContentAd in any order without anything
 * being loaded.
 */
package com.mivorio.dev337735.app649845;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network: no ad network can be reached here, so no ads are loaded or shown.
 * The content-ad area stays empty and hidden, and init, onScreenCreated and refreshInterstitial
 * do no network work.
 */
public final class AdHelper {

	private AdHelper() {
	}

	public static void init() {
	}

	public static void onScreenCreated() {
	}

	public static void refreshInterstitial() {
	}

	/**
	 * Hides the content-ad area. A screen with ads enabled (MivorioActivity.isAdEnabled) would get
	 * the network's ad for the placement here; with no network it stays empty like the others.
	 */
	public static void setupContentAd(MivorioActivity activity, LinearLayout layout, AdOptions.Placement placement) {
		// A null layout is skipped rather than dereferenced, so the call does no harm for a screen
		// without an ad area.
		if (null != layout) {
			layout.setVisibility(View.GONE);
		}
	}
}
