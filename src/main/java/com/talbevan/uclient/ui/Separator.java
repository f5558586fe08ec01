/*
 * Draws a centred bar filling a percentage of the layout's inner width.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui2.FlowLayout;

public final class Separator extends View implements LayoutItem {
	private final int index;
	private final ClientStyle owner;
	
	private final int percent;
	private int offset;
	
	private final Paint fillPaint = new Paint();
	private final Paint strokePaint = new Paint();

	private int barWidth;
	private int height;
	
	public Separator(int index, ClientStyle owner, int percent) {
		super(Launcher.getContext());
		this.index = index;
		this.owner = owner;
		this.percent = percent;
		fillPaint.setColor(this.owner.getFillColor());
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(this.owner.getTextHighlightColor());
		
		// Percent 0 gives a 1 pixel tall view that can take focus in touch mode; any other percent
		// gives a 3 dp bar.
		if (this.percent == 0) {
			setFocusableInTouchMode(true);
			this.height = 1;
		} else {
			this.height = Launcher.dpToPx(3);
		}
	}
	
	@Override
	public int getAlign() {
		return index;
	}

	@Override
    public void placeIn(FlowLayout layout) {
		int width = layout.getInnerWidth();
		
		// Integer percentage: inner width 300 at 50 percent gives a bar 150 wide.
		barWidth = width * percent / 100;
		
		layout.addViewWithWidth(this, width);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawRect(offset, 0, offset + barWidth, height, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);

		// Centres the bar using the barWidth from the last placeIn: measured width 300 and bar 150
		// give offset 75, so the bar runs from 75 to 225.
		offset = (width - barWidth) / 2;
		setMeasuredDimension(width, height);
	}

	@Override
	public int getMinWidth() {
		return -1;
	}

	@Override
	public int getMaxWidth() {
		return -1;
	}
}
