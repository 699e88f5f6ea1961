/*
 * Process-wide image loader: getInstance hands out one cache bound to the application context, and
 * loadDrawable answers from an LRU map or queues a decode on a single worker thread. The decoded
 * drawable is cached and applied on the main thread. Views take part by tagging themselves with
 * the path they want; the callback draws only into a view whose tag still matches, which keeps
 * recycled views from showing an earlier request's picture. decodeAsset reads TextureLimits to
 * decide how far to downsample.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes images from the assets off the main thread and keeps them in a memory cache.
 */
public final class ImageCache {

	private static ImageCache instance;

	private final Context appContext;
	/**
	 * The decode callback touches the cache and the view only through this main-looper handler.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single worker means decodes run one at a time, in the order they were queued.
	 */
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	/**
	 * Sized in kilobytes: an eighth of the memory the VM may use.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String path, BitmapDrawable drawable) {
			// Counts kilobytes to match the cache's size unit; e.g. a 480x480 ARGB_8888 bitmap is
			// 921600 bytes, so 900 units.
			return drawable.getBitmap().getByteCount() / 1024;
		}
	};

	private ImageCache(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * synchronized keeps two first callers from making two caches; the application context of the
	 * first caller is the one kept.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (null == instance) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for the asset path at once. Else decodes it in the background,
	 * caches it and sets it on the request's view if the view's tag still holds the path (then
	 * clears the tag), and returns null.
	 */
	public BitmapDrawable loadDrawable(final String path, final ImageRequest request) {
		// A hit is returned at once and nothing is queued, so the request goes unused on this
		// path.
		BitmapDrawable drawable = cache.get(path);
		if (null != drawable) {
			return drawable;
		}
		// A miss always queues a decode, even when one for the same path is already waiting, and
		// the caller gets null.
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeAsset(path);
				// A failed decode caches nothing and leaves the view alone, so a later call for
				// the path tries again.
				if (null == bitmap) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						BitmapDrawable decoded = new BitmapDrawable(appContext.getResources(), bitmap);
						cache.put(path, decoded);
						// Comparing the tag with path makes a view that was rebound to another
						// image ignore this late result; clearing the tag marks the view as
						// served.
						if (path.equals(request.imageView.getTag())) {
							request.imageView.setImageDrawable(decoded);
							request.imageView.setTag(null);
						}
					}
				});
			}
		});
		return null;
	}

	/**
	 * Decodes the asset, halving its size until it fits within TextureLimits when those are known.
	 */
	private Bitmap decodeAsset(String path) {
		AssetManager assets = appContext.getAssets();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// While either limit is still 0, the asset is decoded at full size.
			if (TextureLimits.maxWidth > 0 && TextureLimits.maxHeight > 0) {
				// This first pass fills only outWidth and outHeight, without allocating pixels.
				options.inJustDecodeBounds = true;
				InputStream bounds = assets.open(path);
				BitmapFactory.decodeStream(bounds, null, options);
				bounds.close();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 1;
				// Example: a 4000x3000 image with 2048x2048 limits is too wide at sample 1, and
				// sample 2 gives 2000x1500, which fits, so it decodes at half size.
				while (options.outWidth / options.inSampleSize > TextureLimits.maxWidth
						|| options.outHeight / options.inSampleSize > TextureLimits.maxHeight) {
					options.inSampleSize *= 2;
				}
			}
			// The asset is opened again because the bounds pass used up the first stream.
			InputStream in = assets.open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			// An unreadable asset yields null, which loadDrawable treats as no result.
			e.printStackTrace();
			return null;
		}
	}
}
