/*
 * Read-only content provider that maps a content URI's path onto an asset path and serves that
 * asset through AssetManager file descriptors. query returns one row with name, an optional size,
 * a MIME type and a data column. Every type is reported as image/jpeg. Both asset-file open
 * methods return the descriptor or throw FileNotFoundException with a localized message, and
 * writes are no-ops.
 */
package com.mivorio.dev337735.app649845;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A content provider that serves files from the assets directory.
 */
public class FileAssetProvider extends ContentProvider {

	/**
	 * Set once in onCreate and used by every later call.
	 */
	private AssetManager assetManager;

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The asset path is the URI path without its leading slash
		String assetPath = uri.getPath().substring(1);
		// Zero means the size could not be read, and the size column is then left out.
		long length = 0;
		if (null != assetPath) {
			AssetFileDescriptor assetFileDescriptor;
			try {
				assetFileDescriptor = assetManager.openFd(assetPath);
				if (null != assetFileDescriptor) {
					length = assetFileDescriptor.getLength();
					// The descriptor is opened only to read its length, so it is closed at once.
					assetFileDescriptor.close();
				} else {
					length = 0;
				}
			} catch (IOException e) {
				// Leave the size unknown.
			}
		}

		String columns[];
		if (0 == length) {
			columns = new String[] {"_display_name", "mime_type", "_data"};
		} else {
			columns = new String[] {"_display_name", "_size", "mime_type", "_data"};
		}
		MatrixCursor matrixCursor = new MatrixCursor(columns);
		if (0 == length) {
			// Example: for the URI path /images/a.jpg the asset path is images/a.jpg, and the row
			// reports a.jpg as both name and data.
			matrixCursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		} else {
			matrixCursor.addRow(new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });
		}
		return matrixCursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	/**
	 * The MIME filter and options are ignored; the caller must close the returned descriptor.
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {

		String assetPath = uri.getPath().substring(1);
		if (null != assetPath) {
			try {
				return assetManager.openFd(assetPath);
			} catch (IOException e) {
				// Reported as not found below
			}
		}

		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String assetPath = uri.getPath().substring(1);
		if (null != assetPath) {
			try {
				return assetManager.openFd(assetPath);
			} catch (IOException e) {
				// Reported as not found below
			}
		}

		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	/**
	 * Reads the static Resources, so MivorioApplication.onCreate must have run first.
	 */
	private static String buildErrorMessage(Uri uri) {
		Resources resources = MivorioApplication.getAppResources();
		return resources.getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	/**
	 * Updates, deletes and inserts change nothing and report zero rows or no URI.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
}
