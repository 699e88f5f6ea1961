/*
 * Exercises several views and helpers under Robolectric. It covers AspectRatioImageView's
 * measuring, ColumnGridLayoutManager's column count once laid out, and MaxTextureSizeLinearLayout
 * recording texture limits that ImageCache then keeps images within. It also covers when the
 * interstitial helper runs its pending action, the audio receiver, AudioItem parceling, the
 * manifest's Glide module and the preference fragment. TextureLimits is static state shared by all
 * tests, so @After zeroes it. The texture test also drops the ImageCache singleton through Wait
 * before loading.
 */
package com.mivorio.dev337735.app649845;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsAndHelpersTest {
	/**
	 * Filled by Helper.run; the action lambda and the run step append in call order, so the string
	 * shows when the action ran relative to showInterstitial.
	 */
	private final StringBuilder events = new StringBuilder();

	@After
	public void clearTextureLimits() {
		// Zeroed after each test, so a limit recorded by the hardware-draw test does not carry
		// into later tests.
		TextureLimits.maxWidth = 0;
		TextureLimits.maxHeight = 0;
	}

	/** Measures an AspectRatioImageView holding a 200x100 drawable in a 400x400 frame. */
	private static View measure(String adjust, String widthRatio, int widthSpec, int heightSpec) {
		// The activity is built but not set up; the view's direct parent is a frame with the id
		// that referenceView names, so the reference lookup finds that frame.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.adjust, adjust).addAttribute(R.attr.referenceView, "@id/pager")
				.addAttribute(R.attr.widthRatio, widthRatio).build());
		ShapeDrawable drawable = new ShapeDrawable();
		drawable.setIntrinsicWidth(200);
		drawable.setIntrinsicHeight(100);
		view.setImageDrawable(drawable);
		FrameLayout frame = new FrameLayout(activity);
		frame.setId(R.id.pager);
		frame.addView(view);
		frame.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
		view.measure(widthSpec, heightSpec);
		return view;
	}

	private static int exactly(int size) {
		return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
	}

	@Test
	public void anAspectRatioImageViewSizesItselfFromItsDrawable() {
		// AT_MOST 1000 leaves the derived side free up to 1000.
		int any = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
		// The drawable is 2:1, so a width fixed at 300 gives a height of 300 * 100 / 200 = 150,
		// and a height fixed at 300 gives a width of 600.
		assertEquals(150, measure("width", "1", exactly(300), any).getMeasuredHeight());
		assertEquals(600, measure("height", "1", any, exactly(300)).getMeasuredWidth());
		// With both flags set and both sides exact, the width stays 300 and the height is derived
		// as 150.
		View both = measure("width|height", "1", exactly(300), exactly(300));
		assertEquals(300, both.getMeasuredWidth());
		assertEquals(150, both.getMeasuredHeight());
		// Capped by half the reference frame's 400px width
		assertEquals(100, measure("width", "0.5", exactly(300), any).getMeasuredHeight());
		// With no ancestor holding the reference id, the walk ends at the window's root
		View lone = measure("width", "0.5", exactly(300), any);
		// Clearing the frame's id and making it an activity's content view leaves no ancestor with
		// the reference id; the test then expects the uncapped 150.
		View frame = (View) lone.getParent();
		frame.setId(View.NO_ID);
		Robolectric.setupActivity(Activity.class).setContentView(frame);
		lone.measure(exactly(300), any);
		assertEquals(150, lone.getMeasuredHeight());

		// Without a drawable it measures as an ImageView
		View empty = new AspectRatioImageView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, "width").build());
		// With no drawable, the exact 70 height spec is kept.
		empty.measure(exactly(300), exactly(70));
		assertEquals(70, empty.getMeasuredHeight());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-large-mdpi")
	public void onALargeScreenTheColumnsFollowTheScreenWidthOnceLaidOut() {
		// The span starts at the 3 given in ActivityHost until the looper runs layout.
		ActivityHost host = new ActivityHost();
		assertEquals(3, host.span());
		host.layout();
		// 1600px of grid for 800px / 3 columns: six columns of 266px come nearest
		assertEquals(6, host.span());
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-normal-mdpi")
	public void onASmallerScreenTheColumnsStay() {
		ActivityHost host = new ActivityHost();
		// On a normal-size screen, layout leaves the span at 3 even though the grid is the same
		// 1600 px.
		host.layout();
		assertEquals(3, host.span());
	}

	/** A grid 1600px wide in a visible activity. */
	private static final class ActivityHost {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		/**
		 * The grid sits 1600x400 in a frame that is the content view of an activity that has been
		 * set up, so idling the main looper lays it out.
		 */
		final RecyclerView recycler = new RecyclerView(activity);

		ActivityHost() {
			recycler.setLayoutManager(new ColumnGridLayoutManager(activity, 3));
			FrameLayout frame = new FrameLayout(activity);
			frame.addView(recycler, new FrameLayout.LayoutParams(1600, 400));
			activity.setContentView(frame);
		}

		void layout() {
			shadowOf(activity.getMainLooper()).idle();
		}

		int span() {
			return ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount();
		}
	}

	/**
	 * Reports hardware acceleration and uses size for both maximum bitmap sides, so drawing
	 * through it reaches the layout's hardware-draw path with that texture limit.
	 */
	private static Canvas hardwareCanvas(final int size) {
		return new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
			@Override public boolean isHardwareAccelerated() { return true; }
			@Override public int getMaximumBitmapWidth() { return size; }
			@Override public int getMaximumBitmapHeight() { return size; }
		};
	}

	@Test
	public void theFirstHardwareDrawRecordsTheTextureLimitsAndImagesStayWithin() throws Exception {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		parent.addView(new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null));
		// Measured and laid out at 10x10 so that draw reaches the child layout.
		parent.measure(exactly(10), exactly(10));
		parent.layout(0, 0, 10, 10);
		// Two draws with different limits; the test expects 300 in both fields, so only the first
		// hardware draw is recorded.
		parent.draw(hardwareCanvas(300));
		parent.draw(hardwareCanvas(2048));
		assertEquals(300, TextureLimits.maxWidth);
		assertEquals(300, TextureLimits.maxHeight);

		// Drops the shared cache so this load runs against the 300 px limit just recorded rather
		// than against a cache an earlier test created.
		Wait.freshImageCache();
		String path = "Gallery98205/gallery_649845_337735_98205/photo_03.jpg";
		final ImageView photo = new ImageView(RuntimeEnvironment.getApplication());
		photo.setTag(path);
		ImageCache.getInstance(RuntimeEnvironment.getApplication()).loadDrawable(path, new ImageRequest(photo, path));
		// Decoding runs in the background; Wait idles the main looper until the drawable is set,
		// or fails after about 3 seconds.
		Wait.until(() -> null != photo.getDrawable());
		// The test expects a 240 px wide bitmap, within the 300 px limit.
		assertEquals(240, ((BitmapDrawable)photo.getDrawable()).getBitmap().getWidth());
	}

	/** An interstitial helper whose ad state and readiness a test sets. */
	private final class Helper extends InterstitialHelperBase {
		/**
		 * state picks an AdState constant; ready answers all three readiness checks, so false
		 * makes showInterstitial report no ad.
		 */
		final int state;
		final boolean ready;

		Helper(int state, boolean ready) {
			this.state = state;
			this.ready = ready;
		}

		@Override protected int getAdState() { return state; }
		@Override protected boolean canShowAd(Activity activity) { return ready; }
		@Override protected boolean isAdLoaded() { return ready; }
		@Override protected boolean isAdReady() { return ready; }

		/** Shows the ad, then lets it close or fail; events records when the action ran. */
		String run(boolean closes) {
			// Cleared so that each run reports only its own events.
			events.setLength(0);
			// "shown " or "none " is appended only after showInterstitial returns, so a "run "
			// before it means the action ran inside that call.
			events.append(showInterstitial(() -> events.append("run ")) ? "shown " : "none ");
			// The bar separates what happened during showInterstitial from what the close or fail
			// callback does afterwards.
			events.append("| ");
			if (closes) {
				onAdClosed();
			} else {
				onAdFailed();
			}
			// A second close after the first close or the failure; every expected string holds
			// "run" once, so the action fires at most once.
			onAdClosed();
			return events.toString().trim();
		}
	}

	@Test
	public void thePendingActionRunsOnceAtThePointTheAdStateGives() {
		// BEFORE_AD and AFTER_SHOW run the action inside showInterstitial, and ON_CLOSE waits for
		// the close. ON_CLOSE_OR_FAIL also fires on a failure, and when no ad is ready the action
		// runs at once while showInterstitial returns false.
		assertEquals("run shown |", new Helper(AdState.ACTION_BEFORE_AD, true).run(true));
		assertEquals("run shown |", new Helper(AdState.ACTION_AFTER_SHOW, true).run(true));
		assertEquals("shown | run", new Helper(AdState.ACTION_ON_CLOSE, true).run(true));
		assertEquals("shown | run", new Helper(AdState.ACTION_ON_CLOSE_OR_FAIL, true).run(false));
		assertEquals("run none |", new Helper(AdState.ACTION_ON_CLOSE, false).run(true));
	}

	@Test
	public void theAudioReceiverTakesOnlyTheFirstPauseWhileAwaiting() {
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		Intent paused = new Intent("").putExtra("", "Paused");
		// The static flag is set first; the receiver leaves it set for an unrelated intent and
		// clears it on the paused one.
		InterstitialHelperBase.awaitingAudioItem = true;
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
		assertTrue(InterstitialHelperBase.awaitingAudioItem);
		receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
		assertFalse(InterstitialHelperBase.awaitingAudioItem);

		Parcel parcel = Parcel.obtain();
		// An empty parcel still yields an AudioItem; the position is rewound to 0 after the write
		// so that the second read starts at the written data.
		AudioItem.CREATOR.createFromParcel(parcel).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
		assertEquals(2, AudioItem.CREATOR.newArray(2).length);
		parcel.recycle();
	}

	@Test
	public void glideFindsTheManifestsModuleWhichPrefersArgb8888() {
		// ManifestParser reads the GlideModule entries declared in the manifest; the first must be
		// GlideConfiguration.
		List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
		assertEquals(GlideConfiguration.class, modules.get(0).getClass());
		GlideBuilder builder = new GlideBuilder(RuntimeEnvironment.getApplication());
		modules.get(0).applyOptions(RuntimeEnvironment.getApplication(), builder);
		// decodeFormat is a private field of the builder, so it is read by reflection after
		// applyOptions.
		assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(builder, "decodeFormat"));
	}

	@Test
	public void thePreferenceScreenShowsInAnActivity() {
		AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		MivorioPreferencesFragment fragment = new MivorioPreferencesFragment();
		// commitNow attaches the fragment at once, so the checks that follow see it added, with a
		// preference screen, a list and an attached view.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertTrue(fragment.isAdded());
		assertNotNull(fragment.getPreferenceScreen());
		assertNotNull(fragment.getListView());
		assertTrue(fragment.getView().isAttachedToWindow());
	}
}
