/*
 * ImageView that sizes itself to its drawable's aspect ratio inside the space its parent offers.
 * Each constructor runs init after the superclass constructor to set center-inside scaling, bound
 * adjustment and the drawing cache. onMeasure turns the incoming specs into EXACTLY sizes derived
 * from the drawable's intrinsic size and then lets ImageView measure with them.
 */
package com.talbevan.android.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaxImageView extends ImageView {
	private static final String TAG = MaxImageView.class.getSimpleName();

	private void init() {
		setScaleType(ScaleType.CENTER_INSIDE);
		setAdjustViewBounds(true);

		setDrawingCacheEnabled(true);
		setWillNotCacheDrawing(false);
	}

	public MaxImageView(Context context) {
		super(context);
		init();
	}

	public MaxImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MaxImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		Drawable d = getDrawable();

		// With no drawable the parent's specs pass through untouched.
		if (d != null) {
			int widthCase;
			int heightCase;

			// A side counts as bounded (case 1) when its mode is EXACTLY or AT_MOST; UNSPECIFIED
			// leaves it free (case 0).
			if (width >= 0 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
				widthCase = 1;
			} else {
				widthCase = 0;
			}

			if (height >= 0 && (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST)) {
				heightCase = 1;
			} else {
				heightCase = 0;
			}

			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			// When neither side is bounded no branch below matches and the original specs reach
			// super.onMeasure.
			if (widthCase != 0 && heightCase != 0) {

				// resize both
				float coefScaleW = (float) width / (float) dw;
				float coefScaleH = (float) height / (float) dh;
				// Taking the smaller factor keeps both sides inside the bounds: a 200x100 drawable
				// in 400x400 gets factors 2 and 4, so 2 is used and the view measures 400x200.
				float coefScale = Math.min(coefScaleW, coefScaleH);
				int newW = (int) (dw * coefScale);
				int newH = (int) (dh * coefScale);
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY);
			} else if (widthCase != 0 && heightCase == 0) {

				// resize width
				int newW = width;
				// Height follows the width's scale: a 150x50 drawable at width 300 gets height
				// 300/150*50 = 100.
				int newH = (int) ((float) width / (float) dw * dh);
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY);
			} else if (widthCase == 0 && heightCase != 0) {

				// resize height
				int newW = (int) ((float) height / (float) dh * dw);
				int newH = height;
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(newW, MeasureSpec.EXACTLY);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(newH, MeasureSpec.EXACTLY);
			}

		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
