package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.talbevan.uclient.ui2.FlowLayout;

/**
 * Nine-slice background cut from one image. The server sends nine source rectangles {x, y, w, h}
 * row by row: top-left, top, top-right, left, centre, right, bottom-left, bottom, bottom-right.
 * Corners keep their size, edges stretch along their side and the centre fills the rest. Nothing
 * is drawn until the image arrives through attachSource.
 */
public class Decorator implements Attachable {

	protected CachedImage child;

	private final int[][] rects;

	public Decorator() {
		this(null);
	}

	public Decorator(int[][] rects) {
		this.rects = rects;
	}

	@Override
	public void attachSource(CachedImage ci) {
		child = ci;
	}

	public final void attach(FlowLayout layout) {
		applyPadding(layout);
		layout.setWillNotDraw(false);
	}

	/**
	 * The content sits inside the corners: padding is the corner widths and heights.
	 */
	public void applyPadding(FlowLayout layout) {
		layout.setPadding(rects[0][2], rects[0][3], rects[8][2], rects[8][3]);
	}

	public void draw(Canvas canvas, int width, int height) {
		if (child == null) {
			return;
		}
		final int[] xs = {0, rects[0][2], width - rects[8][2], width};
		final int[] ys = {0, rects[0][3], height - rects[8][3], height};
		final Matrix matrix = new Matrix();
		for (int i = 0; i < 9; i++) {
			final int[] r = rects[i];
			final int col = i % 3, row = i / 3;
			final int w = xs[col + 1] - xs[col], h = ys[row + 1] - ys[row];
			if (r[2] <= 0 || r[3] <= 0 || w <= 0 || h <= 0) {
				continue;
			}
			canvas.save();
			canvas.clipRect(xs[col], ys[row], xs[col + 1], ys[row + 1]);
			matrix.setTranslate(-r[0], -r[1]);
			matrix.postScale((float) w / r[2], (float) h / r[3]);
			matrix.postTranslate(xs[col], ys[row]);
			child.drawMatrix(canvas, matrix, null);
			canvas.restore();
		}
	}
}
