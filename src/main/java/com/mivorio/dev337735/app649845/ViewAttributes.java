package com.mivorio.dev337735.app649845;

/**
 * The attribute sets the app's own views read, in the index order they read them.
 */
public final class ViewAttributes {
	public static final class styleable {
		/**
		 * 0 adjust, 1 referenceView, 2 widthRatio, 3 heightRatio (res/values/attrs.xml).
		 */
		public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
	}
}
