/*
 * Keeps a single AppServices in a nested holder class that the JVM initialises once, the first
 * time Holder.INSTANCE is read.
 */
package com.mivorio.dev337735.app649845;

/**
 * Shared instance of the app's services, created once on first use.
 */
public final class AppServices {
	public static final class Holder {
		public static final AppServices INSTANCE = new AppServices();
	}

	private AppServices() {
	}
}
