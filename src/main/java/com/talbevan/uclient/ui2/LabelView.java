/*
 * Draws one slice of a string, from lineStart up to lineEnd, in a fixed width with the paints of a
 * WrappedText, filling its bounds with the focus paint while pressed. Its height is the style's
 * ascent plus descent plus padding, and it reports a baseline so a FlowLayout row can line it up
 * with its neighbours.
 */
package com.talbevan.uclient.ui2;

import android.graphics.Canvas;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui.WrappedText;

public final class LabelView extends View {
    private final WrappedText style;
    private final String text;
    private final int textStart;
    private final int textEnd;
    private final int textWidth;

    public LabelView(WrappedText textStyle, String line, int lineStart,
            int lineEnd,
            int maxWidth) {
        super(Launcher.getContext());
        style = textStyle;
        text = line;
        textStart = lineStart;
        textEnd = lineEnd;
        textWidth = maxWidth;
    }

    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public final int getBaseline() {
        // Returned as padding plus ascent, which is also where onDraw puts the text, so row
        // baseline alignment matches what is drawn.
        return getPaddingTop() + style.getAscent();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), style.getFocusPaint());
        }
        canvas.drawText(text, textStart, textEnd, getPaddingLeft(), getBaseline(),
                style.getTextPaint());
    }

    @Override
    protected final void onMeasure(int w, int h) {
        // Width comes from the constructor's maxWidth, not from measuring the text.
        setMeasuredDimension(textWidth + getPaddingLeft() + getPaddingRight(),
                getPaddingTop() + style.getAscent() + style.getDescent() + getPaddingBottom());
    }
}
