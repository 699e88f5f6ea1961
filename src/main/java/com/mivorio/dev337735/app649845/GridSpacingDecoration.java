/*
 * Reads grid_spacing once at construction and gives it as every side's offset for every item.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a small even space around each grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private final int spacing;

	public GridSpacingDecoration(Context context) {
		spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Each cell gets the space on all four sides, so two neighbouring cells are two spacings
		// apart while the outer edges get one.
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
