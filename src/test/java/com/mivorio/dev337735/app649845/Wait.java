/*
 * Test helpers for ImageCache's background decoding. until polls a condition while idling the main
 * looper, and freshImageCache clears the cache singleton so that the next getInstance builds a new
 * one.
 */
package com.mivorio.dev337735.app649845;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds, for work that ImageCache decodes in the background.
 */
final class Wait {
	static void until(Callable<Boolean> condition) throws Exception {
		// At most 300 rounds of 10 ms, about 3 seconds; each idle runs work posted to the main
		// looper.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more after the loop, so a condition met in the last round still passes.
		if (!condition.call()) {
			throw new AssertionError("condition not reached");
		}
	}

	/** Drops the shared ImageCache, so that no earlier test has decoded an image yet. */
	static void freshImageCache() throws Exception {
		Field instance = ImageCache.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A static field, so the target object is null.
		instance.set(null, null);
	}
}
