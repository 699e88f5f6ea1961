/*
 * Integer codes for the moment a pending action runs, numbered 0 to 3; the private constructor
 * keeps this a plain holder of constants.
 */
package com.mivorio.dev337735.app649845;

/**
 * When InterstitialHelperBase runs its pending action, relative to the interstitial ad.
 */
public final class AdState {
	public static final int ACTION_BEFORE_AD = 0;
	public static final int ACTION_AFTER_SHOW = 1;
	public static final int ACTION_ON_CLOSE = 2;
	public static final int ACTION_ON_CLOSE_OR_FAIL = 3;

	private AdState() {
	}
}
