/*
 * Robolectric tests of sharing and wallpaper from both the grid and the viewer, and of the content
 * provider that serves assets. Sharing must start a chooser whose inner ACTION_SEND carries the
 * provider URI of the photo. Setting a wallpaper needs storage permission, copies the photo into a
 * Rasta folder under public Pictures and then offers ACTION_ATTACH_DATA on a MediaStore URI, with
 * the system picker or a direct set when no activity takes that. The permission tests replay
 * onRequestPermissionsResult by hand and check that the rationale dialog comes before the request.
 */
package com.mivorio.dev337735.app649845;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAndWallpaperTest {
	/**
	 * Cell 1 of the grid and page 1 of the viewer both resolve to this asset.
	 */
	private static final String ASSET = "Gallery98205/gallery_649845_337735_98205/photo_02.jpg";
	/**
	 * The provider's URI is its authority followed by the asset path, so sharing hands out a
	 * content URI rather than a file.
	 */
	private static final Uri PHOTO = Uri.parse("content://com.mivorio.dev337735.app649845.provider.FileAssetProvider/" + ASSET);

	/** Long-presses the view and picks the context menu entry at index. */
	private static void longPressAndChoose(View view, int index) {
		// performLongClick is true only when something handles it, here the context menu, which
		// appears as an AlertDialog.
		assertTrue(view.performLongClick());
		ListView entries = ((AlertDialog)ShadowDialog.getLatestDialog()).getListView();
		// performItemClick needs the child view, position and id so the menu's listener sees a
		// real choice; idling then runs anything it posted.
		entries.performItemClick(entries.getChildAt(index), index, entries.getItemIdAtPosition(index));
		shadowOf(view.getContext().getMainLooper()).idle();
	}

	private static View cell(Gallery98205 gallery, int position) {
		return ((RecyclerView)gallery.findViewById(R.id.recycler)).getChildAt(position);
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1 at end of stream, copying only the n bytes filled each time.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static Gallery98205_Content viewer(int position) {
		return Robolectric.buildActivity(Gallery98205_Content.class, new Intent().putExtra("index_position", position)).setup().get();
	}

	private static File rasta() {
		// The Rasta subfolder of public Pictures, where the wallpaper copies are expected.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rasta");
	}

	private static void grantStorage() {
		// Grants storage to the application under test, so the permission check passes without a
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void shareFromTheGridSendsTheProvidersUriOfThePhoto() throws Exception {
		Gallery98205 gallery = Robolectric.buildActivity(Gallery98205.class).setup().get();
		// Entry 1 of the grid's context menu is share; entry 0 is wallpaper, as the grid wallpaper
		// test uses.
		longPressAndChoose(cell(gallery, 1), 1);

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream is the provider URI, not a file path.
		assertEquals(PHOTO, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareFromTheViewersMenusSendsTheCurrentPhoto() {
		Gallery98205_Content viewer = viewer(1);
		// The options-menu share acts on the page in view, here index 1.
		shadowOf(viewer).clickMenuItem(R.id.share);
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(PHOTO, send.getParcelableExtra(Intent.EXTRA_STREAM));

		View photo = viewer.photoAdapter.pageFragments.get(1).get().getView().findViewById(R.id.photo);
		// The same share reached through the photo's long press must give the same URI.
		longPressAndChoose(photo, 1);
		send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(PHOTO, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void theProviderServesTheAssetWithItsNameSizeAndType() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(ASSET));
		// Plain and typed opens must both return the asset's exact bytes.
		assertArrayEquals(asset, read(resolver.openInputStream(PHOTO)));
		assertArrayEquals(asset, read(resolver.openTypedAssetFileDescriptor(PHOTO, "image/*", null).createInputStream()));
		// getType must agree with the type put on the share intent.
		assertEquals("image/jpeg", resolver.getType(PHOTO));

		// A null projection asks for the provider's default columns.
		Cursor row = resolver.query(PHOTO, null, null, null, null);
		assertTrue(row.moveToFirst());
		// The display name is the last path segment, without folders.
		assertEquals("photo_02.jpg", row.getString(row.getColumnIndex("_display_name")));
		// The size matches the byte count read from the asset.
		assertEquals(asset.length, row.getLong(row.getColumnIndex("_size")));
		assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
		row.close();
	}

	@Test
	public void aMissingAssetHasNoSizeAndCannotBeOpenedAndNothingIsWritten() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Appending ../none.jpg keeps the provider's authority but names an asset that does not
		// exist.
		Uri missing = Uri.withAppendedPath(PHOTO, "../none.jpg");
		Cursor row = resolver.query(missing, null, null, null, null);
		// A missing asset has no size column at all, rather than a zero.
		assertEquals(-1, row.getColumnIndex("_size"));
		assertTrue(row.moveToFirst());
		// The name is still reported from the URI's last segment.
		assertEquals("none.jpg", row.getString(row.getColumnIndex("_display_name")));
		row.close();
		try {
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			// The message must name the URI in full.
			assertEquals("Unable to open file " + missing, e.getMessage());
		}
		// Writes are refused: insert gives null, and update and delete change 0 rows.
		assertNull(resolver.insert(PHOTO, new ContentValues()));
		assertEquals(0, resolver.update(PHOTO, new ContentValues(), null, null));
		assertEquals(0, resolver.delete(PHOTO, null, null));
	}

	@Test
	public void wallpaperFromTheViewerCopiesThePhotoAndOffersSetAs() {
		// Without the grant the action would ask for permission first, as the grid test shows.
		grantStorage();
		Gallery98205_Content viewer = viewer(1);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		// The first copy is named wallpaper.jpg in the Rasta folder.
		assertTrue(new File(rasta(), "wallpaper.jpg").isFile());
		// Again a chooser, this time around ACTION_ATTACH_DATA.
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The data must be a row of MediaStore's external images: stripping a trailing slash and
		// digits leaves the table path.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath(), attach.getData().getPath().replaceAll("/\\d+$", ""));

		// A second copy doesn't overwrite the first, and an existing MediaStore row is reused
		RoboCursor existing = new RoboCursor();
		existing.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
		existing.setResults(new Object[][] { { 42 } });
		// With this cursor installed, the MediaStore query finds row 42, which the attach intent
		// must then use.
		shadowOf(viewer.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, existing);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		// With wallpaper.jpg taken, the second copy goes to wallpaper1.jpg.
		assertTrue(new File(rasta(), "wallpaper1.jpg").isFile());
		attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The attach URI is the existing row's id appended to the images table.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), attach.getData());
	}

	@Test
	public void wallpaperFromTheGridAsksForStorageFirst() {
		Gallery98205 gallery = Robolectric.buildActivity(Gallery98205.class).setup().get();
		// Entry 0 of the grid's context menu is the wallpaper action; without the grant it asks
		// for permission.
		longPressAndChoose(cell(gallery, 0), 0);
		String[] asked = shadowOf(gallery).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, asked);
		int code = shadowOf(gallery).getLastRequestedPermission().requestCode;
		// Robolectric also records the system's permission-request activity, seen here as the next
		// started intent.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());

		// A denial must write nothing and start nothing.
		gallery.onRequestPermissionsResult(code, asked, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(new File(rasta(), "wallpaper.jpg").exists());
		assertNull(shadowOf(gallery).getNextStartedActivity());

		grantStorage();
		// The callback is replayed as granted after the permission is really given, so the copy
		// and the chooser follow.
		gallery.onRequestPermissionsResult(code, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(new File(rasta(), "wallpaper.jpg").isFile());
		Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
	}

	@Test
	public void aDueRationaleIsShownBeforeTheRequest() {
		// Makes shouldShowRequestPermissionRationale true, so the rationale dialog must come
		// before any request.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Gallery98205_Content viewer = viewer(0);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The rationale is an AppCompat dialog, not the platform one, so it is cast to the support
		// class.
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog)dialog;
		// A visible negative button lets the user back out.
		assertEquals(View.VISIBLE, rationale.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// No request is made while the dialog is up.
		assertNull(shadowOf(viewer).getLastRequestedPermission());
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(viewer.getMainLooper()).idle();
		// Confirming the rationale leads to the storage request.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void withoutASetAsActivityThePickerOpensOrElseTheWallpaperIsSetDirectly() {
		grantStorage();
		// checkActivities makes startActivity fail for intents with no registered handler, so the
		// viewer must find that no activity takes ATTACH_DATA.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Gallery98205_Content viewer = viewer(2);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		// Nothing is started when neither set-as nor the picker is available; the viewer sets the
		// wallpaper itself.
		assertNull(shadowOf(viewer).getNextStartedActivity());
		WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);
		// The system wallpaper now holds the full 480-pixel-wide photo.
		assertEquals(480, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		// Sending the wallpaper-changed broadcast lets the viewer confirm with a toast.
		viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(viewer.getMainLooper()).idle();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new android.content.pm.ActivityInfo();
		picker.activityInfo.packageName = "system.wallpaper";
		picker.activityInfo.name = "Picker";
		// Registering a picker for ACTION_SET_WALLPAPER makes WallpaperHelper.hasFallback true, so
		// the next try opens the picker instead of setting the wallpaper directly.
		shadowOf(viewer.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
	}
}
