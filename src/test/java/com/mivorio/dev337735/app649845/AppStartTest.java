/*
 * Robolectric tests of the launch path: the application class, the gallery's grid and its
 * thumbnails, ImageCache's tag check and caching, and the licence checker. Thumbnails load
 * asynchronously, so the tests wait through Wait.until before reading drawables. The cache test
 * calls Wait.freshImageCache before it asserts a miss.
 */
package com.mivorio.dev337735.app649845;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsOneThumbnailPerPhotoFromTheAssets() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MivorioApplication);
		assertNotNull(MivorioApplication.getAppResources());

		// setup runs create, start and resume, so the grid is laid out and its items are bound.
		final Gallery98205 gallery = Robolectric.buildActivity(Gallery98205.class).setup().get();
		assertFalse(gallery.isFinishing());
		assertEquals("Gallery", gallery.getTitle().toString());
		// The content-ad area must be hidden, since no ads are loaded.
		assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());

		final RecyclerView grid = gallery.findViewById(R.id.recycler);
		String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery98205_photo_index_files);
		// One adapter item for each entry of the photo index array.
		assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
		// Exactly one decoration is expected, so adding GridSpacingDecoration twice would fail
		// here.
		assertEquals(1, grid.getItemDecorationCount());
		GridLayoutManager layout = (GridLayoutManager)grid.getLayoutManager();
		int width = gallery.getWindowManager().getDefaultDisplay().getWidth();
		int cell = grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width;
		// Each thumbnail is one column wide; e.g. a 480-pixel display split into 4 spans gives
		// 120-pixel cells.
		assertEquals(width / layout.getSpanCount(), cell);

		// Decoding runs on ImageCache's worker and reaches the view through a main-thread post, so
		// the test waits until every bound cell has a drawable.
		Wait.until(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (null == ((ImageView)grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable()) {
					return false;
				}
			}
			return true;
		});
		// All photos fit on screen, so every adapter item has a bound child.
		assertEquals(thumbnails.length, grid.getChildCount());
		ImageView first = grid.getChildAt(0).findViewById(R.id.thumbnail);
		// The thumbnail asset is expected to decode 120 pixels wide.
		assertEquals(120, ((BitmapDrawable)first.getDrawable()).getBitmap().getWidth());
		// The tag is cleared once a view has been served, by either the cache-hit path or the
		// background callback.
		assertNull(first.getTag());
	}

	@Test
	public void imageCacheServesCachedDrawablesAtOnceAndSkipsReusedViews() throws Exception {
		Wait.freshImageCache();
		ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
		final String path = "Gallery98205/gallery_649845_337735_98205/thumb_02.jpg";
		final ImageView reused = new ImageView(RuntimeEnvironment.getApplication());
		// Tagged with another path, as a recycled view would be, so the background result must not
		// reach it.
		reused.setTag("another/path.jpg");
		// The cache starts empty here, so the first call misses, queues a decode and returns null.
		assertNull(cache.loadDrawable(path, new ImageRequest(reused, path)));

		final ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
		waiting.setTag(path);
		// The second miss queues a second decode; the single worker runs both, in order.
		cache.loadDrawable(path, new ImageRequest(waiting, path));
		Wait.until(() -> null != waiting.getDrawable());
		// Both decodes have finished by now, as they ran in order on one thread, and neither drew
		// into the view tagged for another path.
		assertNull(reused.getDrawable());
		// The second decode's drawable replaced the first in the cache and is the one the waiting
		// view got, so the hit returns that very object whatever view the request names.
		assertSame(waiting.getDrawable(), cache.loadDrawable(path, new ImageRequest(reused, path)));
	}

	@Test
	public void onlyTheKeyNoneNeedsNoLicence() {
		MivorioActivity.LicenseChecker checker = new MivorioActivity.LicenseChecker();
		// Only the exact key none passes; any other key is refused.
		assertTrue(checker.hasValidLicense(RuntimeEnvironment.getApplication(), "none"));
		assertFalse(checker.hasValidLicense(RuntimeEnvironment.getApplication(), "some-key"));
	}
}
