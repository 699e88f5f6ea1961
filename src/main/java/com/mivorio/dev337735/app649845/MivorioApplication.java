/*
 * Application subclass that installs MultiDex before anything else runs. In onCreate it publishes
 * its Resources and application Context through static getters and initializes the shared service,
 * ad and registry instances.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;
import android.content.res.Resources;

public class MivorioApplication extends AirBopApplication {

	/**
	 * Null until onCreate assigns them; the getters do not create them on demand.
	 */
	private static Resources resources;
	private static Context appContext;

	private com.squareup.leakcanary.RefWatcher refWatcher;

	public static Resources getAppResources() {
		return resources;
	}

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		// Installed right after the base context is attached and before onCreate, so classes in
		// secondary dex files can load.
		android.support.multidex.MultiDex.install(this);
	}

	@Override
	public void onCreate() {

		super.onCreate();

		refWatcher = com.squareup.leakcanary.RefWatcher.DISABLED;

		resources = getResources();
		appContext = getApplicationContext();

		// Touch the shared instances so they are created at startup
		AppServices configProvider = AppServices.Holder.INSTANCE;
		AppServices contentAdProvider = AppServices.Holder.INSTANCE;
		AppServices interstitialAdProvider = AppServices.Holder.INSTANCE;
		AppServices backdoorProvider = AppServices.Holder.INSTANCE;
		AdHelper.init();
		AppRegistry registry = AppRegistry.Holder.INSTANCE;
		AppRegistry secondRegistry = AppRegistry.Holder.INSTANCE;

	}
}
