/*
 * Base activity for dashboard screens. onCreate either hides the action bar or finds this screen's
 * position in the activity class list, then sets up a content ad when the subclass asks for one.
 * The options menu inflates the dashboard menu and adds a share action. Selections other than
 * share go first to ConfigReader, then to the superclass.
 */
package com.mivorio.dev337735.app649845;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Base for dashboard activities.
 */
public abstract class DashboardActivity extends MivorioActivity {

	private ImageView imageView;
	/**
	 * Position of this class in getActivityClasses(); it stays -1 when the action bar is hidden or
	 * no entry matches.
	 */
	int selectedIndex = -1;

	protected abstract boolean showsContentAd();

	protected abstract boolean hidesActionBar();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		final boolean hidesActionBar = hidesActionBar();
		if (hidesActionBar) {
			ActionBar bar = getSupportActionBar();
			if (null != bar) {
				bar.hide();
			}
		} else if (-1 == selectedIndex) {
			// Work out the ordering. Check current class name against all class names.
			String[] activityClasses = getActivityClasses();
			String className = getClass().getName();
			String packagePrefix = getPackageName() + ".";
			// Names are compared with the app package as prefix: for package p and entries A and
			// B, a class named p.B gets index 1, and a class in another package never matches.
			for (int i = 0; i < activityClasses.length; i++) {
				if (className.equals(packagePrefix + activityClasses[i])) {
					selectedIndex = i;
					break;
				}
			}
		}

		if (showsContentAd()) {
			LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
			AdHelper.setupContentAd(this, contentAdLayout, AdOptions.Placement.CONTENT);
		}
		// Called for every dashboard creation, whether or not an ad was set up.
		AdHelper.onScreenCreated();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (null != imageView) {
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();
		if (null != menuInflater) {
			menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// Added in code after inflation and always shown in the action bar with a share icon.
		MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (null != shareMenuItem) {

			shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			if (null != shareMenuItem) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}

		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true unless neither ConfigReader nor the superclass handles a non-share item.
		boolean consumed = true;

		switch (item.getItemId()) {

			case R.id.share:
			{
				Intent shareIntent = DeviceUtils.createShareIntent(this);
				startActivity(shareIntent);
				break;
			}
			default:
			{
				if (!ConfigReader.handleOptionsItem(this, item)) {
					if (!super.onOptionsItemSelected(item)) {
						consumed = false;
					}
				}
				break;
			}
		}

		return consumed;
	}
}
