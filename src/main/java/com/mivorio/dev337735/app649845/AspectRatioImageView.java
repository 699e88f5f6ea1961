/*
 * Sizes an image view to its drawable's aspect ratio. The constructor reads an adjust bit mask, an
 * optional ancestor id and two ratios from XML attributes. onMeasure may first cap the usable
 * space at a fraction of that ancestor's size. It then either fits the drawable inside both axes
 * or derives one axis from the other, passing the result to ImageView as EXACTLY specs. With no
 * drawable, a non-positive intrinsic size on the dividing axis, or no adjust bit set, measuring
 * falls through to ImageView unchanged.
 */
package com.mivorio.dev337735.app649845;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
	private final boolean adjustWidth;
	private final boolean adjustHeight;
	private final int referenceViewId;
	private final double widthRatio;
	private final double heightRatio;

	public AspectRatioImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		final int adjustMask = styledAttributes.getInt(R.styleable.AspectRatioImageView_adjust, 0);

		// Bit 1 of the adjust attribute enables width adjustment and bit 2 height adjustment, so 3
		// enables both and the default 0 enables neither.
		adjustWidth = (adjustMask & 1) == 1;
		adjustHeight = (adjustMask & 2) == 2;
		// There is no reference view unless the attribute is set.
		referenceViewId = styledAttributes.getResourceId(R.styleable.AspectRatioImageView_referenceView, NO_ID);
		// Ratios scale the reference view's size; 0.5 limits this view to half of that ancestor's
		// width or height.
		widthRatio = styledAttributes.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
		heightRatio = styledAttributes.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);

		styledAttributes.recycle();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int horzPadding = getPaddingLeft() + getPaddingRight();
		int vertPadding = getPaddingTop() + getPaddingBottom();

		double availableWidth = MeasureSpec.getSize(widthMeasureSpec) - horzPadding;
		double availableHeight = MeasureSpec.getSize(heightMeasureSpec) - vertPadding;

		if (referenceViewId != NO_ID && (widthRatio != 1 || heightRatio != 1))
		{
			double referenceWidth = -1;
			double referenceHeight = -1;
			boolean readReference = false;

			// The search starts at the parent and climbs ancestors until a view with the reference
			// id is found, so this view itself is never matched.
			View referenceView = (View)getParent();

			while (referenceView != null && !readReference)
			{
				if (referenceView.getId() == referenceViewId)
				{
					final ViewGroup.LayoutParams layoutParams = referenceView.getLayoutParams();
					if (layoutParams != null)
					{
						// A positive layout width is a fixed pixel size and is used directly;
						// MATCH_PARENT and WRAP_CONTENT are non-positive, so the last measured
						// width is used instead. Example: width 1000, ratio 0.5 and padding 20
						// give 480.
						if (layoutParams.width > 0)
						{
							referenceWidth = (layoutParams.width * widthRatio) - horzPadding;
						}
						else
						{
							referenceWidth = (referenceView.getMeasuredWidth() * widthRatio) - horzPadding;
						}

						if (layoutParams.height > 0)
						{
							referenceHeight = (layoutParams.height * heightRatio) - vertPadding;
						}
						else
						{
							referenceHeight = (referenceView.getMeasuredHeight() * heightRatio) - vertPadding;
						}
					}
					// Set even when the layout params are null, which leaves both limits at -1 and
					// so imposes none.
					readReference = true;
				}

				if (!readReference)
				{
					// The window's root has a parent that is no View, where the walk ends.
					referenceView = referenceView.getParent() instanceof View ? (View)referenceView.getParent() : null;
				}
				else
				{
					referenceView = null;
				}
			}

			// A limit can only shrink the available space, never grow it.
			if (referenceHeight > 0 && availableHeight > referenceHeight)
			{
				availableHeight = referenceHeight;
			}
			if (referenceWidth > 0 && availableWidth > referenceWidth)
			{
				availableWidth = referenceWidth;
			}
		}

		final Drawable d = getDrawable();
		if (d == null)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		if (adjustWidth && adjustHeight)
		{
			// Scale by both axes - i.e. fit

			final double bmpWidth = d.getIntrinsicWidth();
			final double bmpHeight = d.getIntrinsicHeight();

			if (bmpWidth <= 0 || bmpHeight <= 0)
			{
				// Abort, no bitmap to work with.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}

			// Math.abs keeps the scale positive when padding exceeds the spec size. Example: a
			// 200x100 drawable in 300x300 gives scales 1.5 and 3, and the smaller one, 1.5, yields
			// 300x150 before padding is added back.
			final double widthScale = Math.abs(availableWidth / bmpWidth);
			final double heightScale = Math.abs(availableHeight / bmpHeight);
			final double scale = Math.min(widthScale, heightScale);

			// Adding 0.5 before the int cast rounds to the nearest pixel.
			final double widthDest = (bmpWidth * scale) + 0.5f;
			final double heightDest = (bmpHeight * scale) + 0.5f;

			final int measuredWidth = (int)widthDest + horzPadding;
			final int measuredHeight = (int)heightDest + vertPadding;

			super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
		}
		else if (adjustWidth)
		{
			// Derive the height from the available width

			final double bmpWidth = d.getIntrinsicWidth();
			final double bmpHeight = d.getIntrinsicHeight();

			if (bmpWidth <= 0)
			{
				// Abort, no bitmap to work with.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}

			// Only the height is forced and the width spec passes through. Example: 400 of
			// available width and a 200x100 drawable give a height of 200.
			final double heightDest = availableWidth * bmpHeight / bmpWidth;

			final int measuredHeight = (int)(heightDest + 0.5f) + vertPadding;

			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
		}
		else if (adjustHeight)
		{
			// Derive the width from the available height

			final double bmpWidth = d.getIntrinsicWidth();
			final double bmpHeight = d.getIntrinsicHeight();

			if (bmpHeight <= 0)
			{
				// Abort, no bitmap to work with.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				return;
			}

			// Mirrors the width case: a 200x100 drawable with 150 of available height gets width
			// 300, while the height spec passes through.
			final double widthDest = bmpWidth * availableHeight / bmpHeight;

			final int measuredWidth = (int)(widthDest + 0.5f) + horzPadding;

			super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
		else
		{
			// Both axes are acceptable
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}


}
