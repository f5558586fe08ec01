/*
 * A view that draws the characters from startIndex up to endIndex of a shared string with a
 * BitmapFont. The run's width is fixed at construction, and its height is always the font height.
 * placeIn hands the layout that width and the baseline set by TextBlock.
 */
package com.talbevan.uclient.ui;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui2.FlowLayout;

public final class TextRun extends View implements LayoutItem {
    private int baseline;
    private final int runWidth;
    private final int color;
    private final int startIndex;
    private final int endIndex;
    private final BitmapFont font;
    private final String text;

    @SuppressLint("InlinedApi")
	public TextRun(String text, int startIndex, int endIndex, BitmapFont font, int color, int runWidth) {
        super(Launcher.getContext());
        this.text = text;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.font = font;
        this.color = color;
        this.runWidth = runWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	// The software layer is set only on API 11 and later, where setLayerType exists.
        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public int getAlign() {
        return -1;
    }

    public void setBaseline(int y) {
        this.baseline = y;
    }

    @Override
    public void placeIn(FlowLayout layout) {
        layout.addViewWithGravity(this, runWidth, baseline);
    }

    @Override
    public int getMinWidth() {
        return runWidth;
    }

    @Override
    public int getMaxWidth() {
        return runWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        font.drawText(canvas, text, startIndex, endIndex, color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The width is the smaller of runWidth and the offered size, whatever the spec mode: a
        // 50-pixel run offered 40 measures 40.
        setMeasuredDimension(Math.min(runWidth, width), font.getHeight());
    }
}
