/*
 * A Decorator with a fixed size and padding read from a 3x2 array: row 0 is width and height, row
 * 1 is left and top padding, row 2 is right and bottom padding. draw ignores its offsets and draws
 * the child at 0,0, and applyPadding passes the four paddings to the layout.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;

import com.talbevan.uclient.ui2.FlowLayout;

public final class PaddedBox extends Decorator {
	
	private final int width;
	
	private final int height;
	
	private final int paddingLeft;
	
	private final int paddingTop;
	
	private final int paddingRight;
	
	private final int paddingBottom;
	
	public PaddedBox(int[][] data) {
		width = data[0][0];
		height = data[0][1];
		paddingLeft = data[1][0];
		paddingTop = data[1][1];
		paddingRight = data[2][0];
		paddingBottom = data[2][1];
	}

	@Override
	public final void draw(Canvas canvas, int offsetX, int offsetY) {
		if (child != null) {
			child.drawAt(canvas, 0, 0, null);
		}
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
	
	@Override
	public final void applyPadding(FlowLayout layout) {
		layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
}
