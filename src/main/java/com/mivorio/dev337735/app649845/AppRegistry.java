/*
 * Holds one AppRegistry in a nested holder class, which the JVM initialises once, on first access
 * to Holder.INSTANCE.
 */
package com.mivorio.dev337735.app649845;

/**
 * Shared registry of the app, created once on first use.
 */
public final class AppRegistry {
	public static final class Holder {
		public static final AppRegistry INSTANCE = new AppRegistry();
	}

	private AppRegistry() {
	}
}
