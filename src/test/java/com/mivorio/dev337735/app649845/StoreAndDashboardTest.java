/*
 * Checks how Market123941 opens the app's store page, first with a market link, then with a web
 * link, then with a link picked by device manufacturer, and finally with a toast when nothing can
 * handle any of them. It also checks how the dashboard and list base activities set a screen up:
 * finding its own entry, routing item clicks, sharing the app, handling menu items and closing
 * when the licence check fails. Two small activity subclasses supply the abstract hooks. The
 * static helpers read the next started activity and register a handler so that a given view Uri
 * resolves.
 */
package com.mivorio.dev337735.app649845;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreAndDashboardTest {
	/**
	 * The store query for this package; the tests prefix it with a scheme or web base and compare
	 * the resulting data Uri.
	 */
	private static final String ID = "details?id=com.mivorio.dev337735.app649845";

	/** A dashboard list screen, as the app's own screens would subclass it. */
	public static class Screen extends ActionBarListDashboardActivity {
		/**
		 * Static because Robolectric constructs the activity itself; each test sets it before
		 * building so that hidesActionBar answers as that test needs.
		 */
		static boolean hide;
		/**
		 * Stays -1 until onItemClick records a position.
		 */
		int clicked = -1;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			// The layout is set before super.onCreate, so it is already in place when the base
			// class's creation code runs.
			setContentView(R.layout.photo_index_main);
			super.onCreate(savedInstanceState);
		}

		/**
		 * The second name is this nested class's name, so the test expects selectedIndex 1, its
		 * position in this array.
		 */
		@Override public String[] getActivityClasses() { return new String[] { "Gallery98205", "StoreAndDashboardTest$Screen" }; }
		@Override protected String getActivityTitle() { return "Screen"; }
		@Override protected boolean checkLicense() { return true; }
		@Override protected void initContentView() { }
		@Override protected boolean showsContentAd() { return true; }
		@Override protected boolean hidesActionBar() { return hide; }
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { clicked = position; }
	}

	/** A list screen that names a licence: no licence server confirms it, so it closes. */
	public static class LicensedList extends ActionBarListActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setupActivity();
		}

		@Override public String[] getActivityClasses() { return new String[0]; }
		@Override protected String getActivityTitle() { return "List"; }
		/**
		 * No licence server answers under Robolectric, so this returns false and the test expects
		 * the activity to be finishing.
		 */
		@Override protected boolean checkLicense() { return new LicenseChecker().hasValidLicense(this, "paid"); }
		@Override protected void initContentView() { setContentView(new ListView(this)); }
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
	}

	/**
	 * Pops the next intent the shadow application recorded; the result is null when nothing was
	 * started, which the toast case relies on.
	 */
	private static Intent nextView() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Registers a resolver only for a view intent with exactly this Uri, so once checkActivities
	 * is on, only such intents can start.
	 */
	private static void handles(String url) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "Store";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
	}

	@Test
	public void theStoreLinkOpensThePlayStore() {
		new Market123941().runIntent(RuntimeEnvironment.getApplication());
		assertEquals(Uri.parse("market://" + ID), nextView().getData());
	}

	@Test
	public void eachStoreFallsBackToItsWebLinkThenToAToast() {
		Application app = RuntimeEnvironment.getApplication();
		// From here an intent nothing resolves fails to start, so the market link falls through to
		// the web link that handles() made resolvable.
		shadowOf(app).checkActivities(true);
		handles("http://play.google.com/store/apps/" + ID);
		new Market123941().runIntent(app);
		assertEquals(Uri.parse("http://play.google.com/store/apps/" + ID), nextView().getData());

		// A different manufacturer makes DeviceUtils choose another store scheme; registering it
		// lets that link start.
		ShadowBuild.setManufacturer("Amazon");
		handles("amzn://apps/android?p=com.mivorio.dev337735.app649845");
		new Market123941().runIntent(app);
		assertEquals("amzn", nextView().getData().getScheme());
		assertEquals("", DeviceUtils.extractAppName("developer?pub=Mivorio"));
		assertTrue(DeviceUtils.isWallpaperRestricted());

		// Under this manufacturer the developer link has no alternate, and the scheme has no
		// handler yet, so runIntent starts nothing and shows the unable_to_open_market_link toast.
		// Once handles() registers the scheme, the same call starts it.
		ShadowBuild.setManufacturer("HUAWEI");
		assertNull(DeviceUtils.getAlternateStoreLink(app, "developer?pub=Mivorio"));
		new Market123941().runIntent(app);
		assertNull(nextView());
		assertEquals(app.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
		handles("appmarket://details?id=com.mivorio.dev337735.app649845");
		new Market123941().runIntent(app);
		assertEquals("appmarket", nextView().getData().getScheme());
	}

	@Test
	public void aDashboardScreenFindsItselfSharesTheAppAndHandsOnOtherItems() {
		Screen.hide = false;
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		// 1 is Screen's index in getActivityClasses.
		assertEquals(1, screen.selectedIndex);
		assertTrue(screen.getSupportActionBar().isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());

		ListView list = new ListView(screen);
		list.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setOnItemClickListener(screen);
		// performItemClick goes through the listener set just above, so Screen records position 1.
		list.performItemClick(null, 1, 1);
		assertEquals(1, screen.clicked);

		// The share item starts a chooser whose EXTRA_INTENT carries the plain-text send intent;
		// its text ends with the package query.
		assertTrue(shadowOf(screen).clickMenuItem(R.id.share));
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.mivorio.dev337735.app649845"));

		// An id the screen does not handle returns false and leaves it open; the home id returns
		// true and finishes it.
		assertFalse(screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
		assertFalse(screen.isFinishing());
		assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aScreenThatHidesItsBarSkipsTheLookup() {
		// With the bar hidden, the base class does no lookup, so selectedIndex keeps -1.
		Screen.hide = true;
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		assertFalse(screen.getSupportActionBar().isShowing());
		assertEquals(-1, screen.selectedIndex);
	}

	@Test
	public void aScreenNamingALicenceIsClosed() {
		assertTrue(Robolectric.buildActivity(LicensedList.class).setup().get().isFinishing());
	}
}
