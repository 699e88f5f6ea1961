/*
 * Only holds the Placement enum; the private constructor keeps the class from being instantiated
 * elsewhere.
 */
package com.mivorio.dev337735.app649845;

/**
 * Options for the ads a screen shows.
 */
public final class AdOptions {
	/**
	 * Where on a screen an ad is placed.
	 */
	public enum Placement {
		CONTENT
	}

	private AdOptions() {
	}
}
