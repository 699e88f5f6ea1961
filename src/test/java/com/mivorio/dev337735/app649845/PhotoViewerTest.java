/*
 * Robolectric tests of the photo viewer, Gallery98205_Content, and of how the gallery opens it.
 * The page helper reaches a page's view through the adapter's weak references to its fragments and
 * gives null for a page that was never made or has been collected. The tests cover opening at the
 * tapped index, one titled page per photo, caption toggling across live, newly made and recreated
 * pages, the default index, and a scroll report at the last page.
 */
package com.mivorio.dev337735.app649845;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	private static View page(Gallery98205_Content viewer, int position) {
		// A position with no entry or a cleared reference gives null, so callers must allow for
		// null on pages the pager hasn't made.
		WeakReference<Fragment> page = viewer.photoAdapter.pageFragments.get(position);
		return null == page || null == page.get() ? null : page.get().getView();
	}

	private static String text(View page, int id) {
		return ((TextView)page.findViewById(id)).getText().toString();
	}

	private static ActivityController<Gallery98205_Content> open(Intent intent) {
		// Each call builds and sets up a new viewer for the intent.
		return Robolectric.buildActivity(Gallery98205_Content.class, intent).setup();
	}

	@Test
	public void tappingAThumbnailOpensTheViewerAtThatPhoto() throws Exception {
		Gallery98205 gallery = Robolectric.buildActivity(Gallery98205.class).setup().get();
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		// Clicking the second cell should start the viewer at index 1.
		grid.getChildAt(1).performClick();

		// Robolectric records the intent instead of launching it, so the test opens the viewer
		// itself from that intent.
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery98205_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));

		final Gallery98205_Content viewer = open(started).get();
		// The pager starts on the index passed in index_position.
		assertEquals(1, viewer.pager.getCurrentItem());
		View page = page(viewer, 1);
		assertEquals("Green", text(page, R.id.title));
		assertEquals("A plain green placeholder photo.", text(page, R.id.caption));
		final ImageView photo = page.findViewById(R.id.photo);
		// The page's photo loads through ImageCache in the background, so the test waits for it.
		Wait.until(() -> null != photo.getDrawable());
		// The full photo is expected 480 pixels wide, unlike the 120-pixel thumbnail.
		assertEquals(480, photo.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void everyPhotoHasAPageWithItsTitleAndCaption() {
		Gallery98205_Content viewer = open(new Intent()).get();
		String[] titles = viewer.getResources().getStringArray(R.array.Gallery98205_photo_titles);
		// One page for each title.
		assertEquals(titles.length, viewer.photoAdapter.getCount());
		// Pages are set apart by a positive margin.
		assertTrue(viewer.pager.getPageMargin() > 0);
		for (int i = 0; i < titles.length; i++) {
			viewer.pager.setCurrentItem(i, false);
			// Running the queued main-looper work lets the pager create and attach the page before
			// it is read.
			shadowOf(viewer.getMainLooper()).idle();
			assertEquals(titles[i], text(page(viewer, i), R.id.title));
		}
	}

	@Test
	public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
		Intent intent = new Intent().putExtra("index_position", 1);
		ActivityController<Gallery98205_Content> controller = open(intent);
		Gallery98205_Content viewer = controller.get();

		// The captions item switches from the default shown state to hidden.
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption).getVisibility());
		// The neighbouring pages the pager keeps alive, 0 and 2 around 1, change too, not only the
		// current one.
		assertEquals(View.GONE, page(viewer, 0).findViewById(R.id.caption).getVisibility());
		assertEquals(View.GONE, page(viewer, 2).findViewById(R.id.caption).getVisibility());

		// A page made after the change, by swiping on, starts with captions hidden too
		viewer.pager.setCurrentItem(2, false);
		// Idling lets the pager make page 3 next to the new current page 2.
		shadowOf(viewer.getMainLooper()).idle();
		// Page 3 was off screen at the toggle, so it has to get the hidden state when it is made.
		assertEquals(View.GONE, page(viewer, 3).findViewById(R.id.caption).getVisibility());

		// recreate tears down and rebuilds the viewer and its pages; the hidden state must survive
		// this.
		viewer = controller.recreate().get();
		// The restored page needs a view before its caption can be checked.
		assertNotNull(page(viewer, viewer.pager.getCurrentItem()));
		assertEquals(View.GONE, page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.caption).getVisibility());

		// Toggling again shows captions, so the state came back as hidden rather than reset to
		// shown.
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, page(viewer, viewer.pager.getCurrentItem()).findViewById(R.id.caption).getVisibility());
	}

	@Test
	public void aMissingOrNegativeIndexOpensTheFirstPhoto() {
		// With no extra, and with -1, the viewer falls back to the first photo.
		assertEquals(0, open(new Intent()).get().pager.getCurrentItem());
		assertEquals(0, open(new Intent().putExtra("index_position", -1)).get().pager.getCurrentItem());
	}

	@Test
	public void scrollingPastTheLastPageIsIgnored() {
		Gallery98205_Content viewer = open(new Intent().putExtra("index_position", 3)).get();
		// The scroll callback is called directly at position 3 with zero offset; it must neither
		// throw nor change page 3's caption.
		viewer.onPageScrolled(3, 0f, 0);
		assertEquals(View.VISIBLE, page(viewer, 3).findViewById(R.id.caption).getVisibility());
	}
}
