/*
 * Adds only the attribute constructor and a public field to ViewPager, so it is built from a
 * layout or with explicit attributes.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager of photo pages.
 */
public class PhotoViewPager extends ViewPager {
	/**
	 * Cleared by the viewer each time a page is selected; nothing else in the app sets it.
	 */
	public Object e;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
