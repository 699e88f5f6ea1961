/*
 * Two mutable static fields that ImageCache reads while decoding; it downsamples only once both
 * are above 0.
 */
package com.mivorio.dev337735.app649845;

/**
 * The largest bitmap the hardware canvas can draw, recorded by MaxTextureSizeLinearLayout;
 * 0 until it is known.
 */
public final class TextureLimits {
	public static int maxWidth = 0;
	public static int maxHeight = 0;

	private TextureLimits() {
	}
}
