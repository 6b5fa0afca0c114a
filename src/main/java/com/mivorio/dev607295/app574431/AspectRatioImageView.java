/*
 * Sizes an image view from its drawable's aspect ratio during measurement. Attributes read once in
 * the constructor choose which dimension follows the image. They may also name an ancestor view
 * whose size, scaled by horizontal and vertical ratios, caps the available space. onMeasure first
 * shrinks the available space to that capped ancestor size. It then derives exact measure specs
 * from the drawable's intrinsic size and hands them to ImageView's own measurement.
 */
package com.mivorio.dev607295.app574431;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
	private final boolean matchWidth;
	private final boolean matchHeight;
	private final double  widthRatio;
	private final double  heightRatio;
	/**
	 * -1 when no ratio container is set, which skips the ancestor search entirely.
	 */
	private final int     ratioViewId;

	public AspectRatioImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
		// matchDimension is a bit set: 1 matches width, 2 height, 3 fits both.
		matchWidth = (a.getInt(R.styleable.AspectRatioImageView_matchDimension, 0) & 1) ==
		             1;  // width flag of the match dimension attribute
		matchHeight = (a.getInt(R.styleable.AspectRatioImageView_matchDimension, 0) & 2) ==
		              2;  // height flag of the match dimension attribute
		ratioViewId = a.getResourceId(R.styleable.AspectRatioImageView_ratioContainer, -1);
		// Both ratios default to 1, and with both at 1 the container is never consulted.
		widthRatio = a.getFloat(R.styleable.AspectRatioImageView_ratioHorizontal, 1f);
		heightRatio = a.getFloat(R.styleable.AspectRatioImageView_ratioVertical, 1f);
		a.recycle();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		final int horizontalPaddings = getPaddingLeft() + getPaddingRight();
		final int verticalPaddings = getPaddingTop() + getPaddingBottom();

		// Content space inside the padding; it can go negative when padding exceeds the spec size.
		double spaceWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPaddings;
		double spaceHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPaddings;

		// Limit available space based on provided ratio View
		if (ratioViewId != -1 && (widthRatio != 1f || heightRatio != 1f))
		{
			// Walks up from the direct parent and stops at the first ancestor whose id matches.
			View view = (View) getParent();
			while (view != null)
			{
				if (view.getId() == ratioViewId)
				{
					// If provided ratio View is found, read it's dimensions, and use as available space.
					final ViewGroup.LayoutParams lp = view.getLayoutParams();
					if (lp != null)
					{
						final double tempWidth;
						final double tempHeight;

						// A positive width is a fixed pixel size, while MATCH_PARENT and
						// WRAP_CONTENT are negative constants, so those fall back to the last
						// measured width. Example: measured 400, widthRatio 0.5 and padding 20
						// give 180.
						if (lp.width > 0)
						{
							tempWidth = (lp.width * widthRatio) - horizontalPaddings;
						}
						else
						{
							tempWidth = (view.getMeasuredWidth() * widthRatio) - horizontalPaddings;
						}
						if (lp.height > 0)
						{
							tempHeight = (lp.height * heightRatio) - verticalPaddings;
						}
						else
						{
							tempHeight = (view.getMeasuredHeight() * heightRatio) - verticalPaddings;
						}

						// Only a positive, smaller limit replaces the space, so the container can
						// shrink the space but never enlarge it.
						if (tempHeight > 0 && (spaceHeight > tempHeight))
						{
							spaceHeight = tempHeight;
						}
						if (tempWidth > 0 && (spaceWidth > tempWidth))
						{
							spaceWidth = tempWidth;
						}
					}
					// The search ends at the first match even when that view has no layout params.
					break;
				}
				else
				{
					// The window root's parent is no View, which ends the search there.
					view = view.getParent() instanceof View ? (View) view.getParent() : null;
				}
			}
		}

		final Drawable drawable = getDrawable();
		if (drawable != null)
		{
			// Fits inside both dimensions: a 300x300 space and a 200x100 image give ratio min(1.5,
			// 3) = 1.5, so the result is 300x150 plus padding. Adding 0.5 before the int cast
			// rounds to the nearest pixel.
			if (matchWidth && matchHeight)
			{
				final double imageWidth = drawable.getIntrinsicWidth();
				final double imageHeight = drawable.getIntrinsicHeight();
				// Drawables without an intrinsic size report -1, so they fall back to ordinary
				// measurement.
				if (imageWidth > 0 && imageHeight > 0)
				{
					final double ratio = Math.min(Math.abs(spaceWidth / imageWidth), Math.abs(spaceHeight /
					                                                                          imageHeight));
					final int newWidth = (int) (imageWidth * ratio + 0.5) + horizontalPaddings;
					final int newHeight = (int) (imageHeight * ratio + 0.5) + verticalPaddings;
					super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth,
					                                            MeasureSpec.EXACTLY),
					                MeasureSpec.makeMeasureSpec(newHeight,
					                                            MeasureSpec.EXACTLY));
				}
				else
				{
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (matchWidth)
			{
				final double imageWidth = drawable.getIntrinsicWidth();
				if (imageWidth > 0)
				{
					// Keeps the given width spec and forces the height: a space width of 300 with
					// a 200x100 image gives height 150 plus vertical padding.
					final int newHeight = (int) (spaceWidth * drawable.getIntrinsicHeight() / imageWidth + 0.5) + verticalPaddings;
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
				}
				else
				{
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (matchHeight)
			{
				final double imageHeight = drawable.getIntrinsicHeight();
				if (imageHeight > 0)
				{
					// Mirror of the width case: the width follows the available height scaled by
					// the image's width-to-height ratio.
					final int newWidth = (int) (drawable.getIntrinsicWidth() * spaceHeight / imageHeight + 0.5) + horizontalPaddings;
					super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
				}
				else
				{
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
