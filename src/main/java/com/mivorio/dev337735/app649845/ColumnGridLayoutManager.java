/*
 * Grid layout manager that recomputes its span count when attached to a RecyclerView. The
 * RecyclerView is held weakly between attach and detach. If it has no width yet, a one-shot global
 * layout listener retries after layout. On large screens the count may rise so each column's width
 * approaches the screen width divided by the starting count; otherwise the starting count is kept.
 * setSpanCount also records the value, which later recomputations start from.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * A GridLayoutManager that adapts its span count to the width of the attached RecyclerView.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Empty between detach and the next attach, which makes computeSpanCount return its input
	 * unchanged.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	protected int spanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	protected final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView recyclerView;

		public GridLayoutListener(RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout() {
			// The listener removes itself first so it fires once; computeSpanCount registers a
			// fresh one if the width is still zero.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
			int newSpanCount = computeSpanCount(spanCount);
			layoutManager.setSpanCount(newSpanCount);

		}
	}

	/**
	 * On large screens initialSpanCount must be positive, since it divides the screen width.
	 */
	protected final int computeSpanCount(int initialSpanCount) {
		RecyclerView recyclerView = recyclerViewRef.get();
		if (null != recyclerView) {

			// Until the view has been laid out its width is unknown; recompute after layout.
			if (0 == recyclerView.getWidth()) {
				recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(recyclerView));
			} else {
				Context context = recyclerView.getContext();
				if (DisplayUtils.isLargeScreen(context)) {
					int columns = initialSpanCount;
					boolean foundMatch = false;
					int recyclerWidth = recyclerView.getWidth();
					int targetWidth = DisplayUtils.getScreenWidth(context) / columns;

					// Try up to 9 additional columns and keep the count whose column width is
					// closest to the screen width divided by the initial column count.
					int bestColumns = columns;
					int bestDiff = Integer.MAX_VALUE;
					int extraColumns = 0;
					int lastDiff = Integer.MAX_VALUE;
					// Example: screen 1200, start 2, list width 1200 give a target of 600. Two
					// columns give diff 0; three give 400 and diff 200, which is larger than the
					// previous diff, so the loop stops and returns 2. A diff equal to the previous
					// one neither wins nor stops the search.
					while (!foundMatch && extraColumns < 9) {
						int columnWidth = recyclerWidth/(columns + extraColumns);
						int diff = Math.abs(columnWidth-targetWidth);
						if (diff < bestDiff) {
							bestColumns = columns+extraColumns;
							bestDiff = diff;
						} else if (diff > lastDiff) {
							foundMatch = true;
						}

						lastDiff = diff;
						extraColumns++;
					}

					return bestColumns;
				}
			}
		}
		return initialSpanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerViewRef = new WeakReference<>(view);
		// Recomputes from the last recorded count, and the result is recorded again through
		// setSpanCount.
		setSpanCount(computeSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}
}
