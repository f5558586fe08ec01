/*
 * Wraps a FlowLayout tagged with TAG in a column cell and sizes both in newRow or setWidth. Each
 * sizes the cell's width limit, gives the content the cell's inner width, places it, and then
 * measures the cell with the width as an upper bound. setSlotGravity splits one gravity value
 * between the cell and its content.
 */
package com.talbevan.uclient.ui;

import android.view.Gravity;
import android.view.View;

import com.talbevan.uclient.ui2.FlowLayout;

/**
 * Column cell whose inner content carries TAG. FormButton.placeIn checks this tag to fill the
 * full width.
 */
public class SlotView extends GroupView {

	/**
	 * A unique object, so only this tag passes the identity check in FormButton.
	 */
	public static final Object TAG = new Object();

	private final FlowLayout content;
	private final int column;
	

	public SlotView(ClientStyle style, int column) {
		super(-1, style, false);
		
		enableBottomAlign();
		
		this.column = column;
		
        setPadding(1, 0, 1, 0);
        content = new FlowLayout(false);
        content.setTag(TAG);
	}

	/**
	 * Vertical gravity bits go to the slot and horizontal ones to the content.
	 */
	public final void setSlotGravity(int gravity) {
		setDefaultGravity(gravity & Gravity.VERTICAL_GRAVITY_MASK);
		content.setDefaultGravity(gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	public final void newRow(int width, int height) {
		setMaxWidth(width);
		// The row height becomes the cell's minimum height, so the cells of a row are at least
		// that tall.
		setMinimumHeight(height);

		final int contentWidth = getInnerWidth();
		content.setMaxWidth(contentWidth);

		placeIn(content);
		addViewWithWidth(content, contentWidth);

		measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0,	View.MeasureSpec.UNSPECIFIED));
	}

	public final int getColumn() {
		return column;
	}

    public final void setWidth(int maxWidth) {
    	setMaxWidth(maxWidth);
    	
        // Unlike newRow, no row height is kept and the content is added at its measured size.
        setMinimumHeight(-1);
        
        content.setMaxWidth(getInnerWidth());
        
        placeIn(content);
        addMeasuredView((View) content);
        measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
