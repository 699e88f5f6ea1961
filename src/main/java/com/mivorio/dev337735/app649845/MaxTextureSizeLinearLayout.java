/*
 * Linear layout that probes the bitmap size limits of hardware drawing. Its constructors enable
 * drawing so onDraw runs. The first draw copies the canvas's maximum bitmap width and height into
 * the static TextureLimits fields, and drawing is then turned off again.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        // Both calls need API 14, and only a hardware-accelerated canvas's values are kept; on a
        // software canvas nothing is recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		if (canvas.isHardwareAccelerated()) {
			TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
		}
	    }
		// Tells the framework the view draws nothing itself, so later frames can skip this method
		// and the limits come from the first draw only.
		setWillNotDraw(true);
	}

}
