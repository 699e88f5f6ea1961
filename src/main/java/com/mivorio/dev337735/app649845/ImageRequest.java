/*
 * Pairs a view with an asset path; ImageCache reads imageView to deliver the decoded drawable.
 */
package com.mivorio.dev337735.app649845;

import android.widget.ImageView;

/**
 * An image view waiting for the asset at path.
 */
public final class ImageRequest {
	final ImageView imageView;
	final String path;

	public ImageRequest(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}
}
