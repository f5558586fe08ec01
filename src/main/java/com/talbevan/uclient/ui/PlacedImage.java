/*
 * An image placed at a movable offset and drawn relative to the origin passed to draw, optionally
 * clipped to a sub-rectangle and mirrored horizontally. anchorX and anchorY shift the image so
 * that the wanted part of it falls inside the clip. A drawable must be attached through
 * attachSource before draw or the size getters are used.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;

public final class PlacedImage implements Attachable, Positionable {

	private int offsetX, offsetY;
	private final boolean mirrored;
	private final int anchorX, anchorY, clipWidth, clipHeight;
	private CachedImage drawable;

	public PlacedImage(int offsetX, int offsetY, boolean mirrored, int anchorX, int anchorY, int clipWidth, int clipHeight) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.mirrored = mirrored;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
	}

	@Override
	public final int getX() {
		return offsetX;
	}

	@Override
	public final void setX(int x) {
		this.offsetX = x;
	}

	@Override
	public final int getY() {
		return offsetY;
	}

	@Override
	public final void setY(int y) {
		this.offsetY = y;
	}

	public final int getClipWidth() {
		return clipWidth;
	}

	public final int getClipHeight() {
		return clipHeight;
	}

	public final int getDrawableWidth() {
		return drawable.getWidth();
	}

	public final int getDrawableHeight() {
		return drawable.getHeight();
	}

	@Override
	public final void draw(Canvas canvas, int ox, int oy) {
		canvas.save();

		// The clip size is used only when both clip dimensions are positive; a 16x0 clip, for
		// example, falls back to the full image.
		int width = drawable.getWidth(), height = drawable.getHeight();
		if (clipWidth > 0 && clipHeight > 0) {
			width = clipWidth;
			height = clipHeight;
		}

		final int left = ox + offsetX, top = oy + offsetY;
		canvas.clipRect(left, top, left + width, top + height);

		if (mirrored) {
			final Matrix matrix = new Matrix();
			matrix.postScale(-1, 1);
			// After the flip, image x maps to left + anchorX + width - x, so the span starting at
			// anchorX fills the clip mirrored.
			matrix.postTranslate(left + anchorX + width, top - anchorY);
			drawable.drawMatrix(canvas, matrix, null);
		} else {
			drawable.drawAt(canvas, left - anchorX, top - anchorY, null);
		}

		canvas.restore();
	}

	@Override
	public final void attachSource(CachedImage drawable) {
		this.drawable = drawable;
	}
}
