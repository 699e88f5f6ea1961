/*
 * Launches the manifest's launcher activity under Robolectric with native graphics and waits for
 * the grid's thumbnails. It then prints the application class, the screen title and each cell's
 * thumbnail size, and draws the window into target/screen.png. The wait loop idles the main looper
 * until allShown holds or the rounds run out, and the printout runs either way.
 */
package com.mivorio.dev337735.app649845;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device does: README's start command runs it with
 * mvn -q test -Dtest=StartApp. Prints what the launcher screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the launch intent, so the test follows whichever activity the
		// manifest marks as launcher; asSubclass throws ClassCastException if that class is not an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// At most 200 rounds of a 10 ms sleep plus a looper idle, about 2 seconds; cells still
		// empty after that are printed as "not loaded".
		for (int i = 0; i < 200 && !allShown(grid); i++) {
			Thread.sleep(10);
			shadowOf(activity.getMainLooper()).idle();
		}
		System.out.println("Application: " + context.getClass().getName());
		System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			System.out.println("Cell " + i + ": thumbnail " + (null == thumbnail.getDrawable() ? "not loaded"
					: thumbnail.getDrawable().getIntrinsicWidth() + "x" + thumbnail.getDrawable().getIntrinsicHeight()));
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// The relative path is resolved against the working directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png (" + decor.getWidth() + "x" + decor.getHeight() + ")");
	}

	/**
	 * True only when the grid has at least one child and every child's thumbnail has a drawable;
	 * an empty grid counts as not shown, so the wait keeps idling until cells are bound.
	 */
	private static boolean allShown(RecyclerView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (null == ((ImageView)grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable()) {
				return false;
			}
		}
		return grid.getChildCount() > 0;
	}
}
