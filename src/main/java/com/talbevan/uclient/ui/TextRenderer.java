package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.talbevan.uclient.ui2.TextStyle;

/**
 * Text drawn at x,y from the draw origin, one line per '\n'. The low nibble of align places the
 * text horizontally and the next nibble vertically around x,y, as PlacedItem does: 0 left or top,
 * 1 centre, 2 right or bottom. lineSpacing adds pixels between lines.
 */
public class TextRenderer implements Positionable {

    private final Paint paint = new Paint();
    private final int align;
    private final int lineSpacing;
    private String[] lines;
    private int x, y;

    public TextRenderer(String text, int x, int y, TextStyle style, byte align, byte lineSpacing) {
        TextStyle.applyTo(style, paint);
        this.x = x;
        this.y = y;
        this.align = align;
        this.lineSpacing = lineSpacing;
        setText(text);
    }

    public final void setText(String text) {
        lines = text.split("\n");
    }

    @Override
    public final int getX() {
        return x;
    }

    @Override
    public final void setX(int x) {
        this.x = x;
    }

    @Override
    public final int getY() {
        return y;
    }

    @Override
    public final void setY(int y) {
        this.y = y;
    }

    @Override
    public final void draw(Canvas canvas, int ox, int oy) {
        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        final int lineHeight = fm.descent - fm.ascent + lineSpacing;
        int top = oy + y - (align >> 4 & 0xf) * (lines.length * lineHeight - lineSpacing) / 2;
        for (String line : lines) {
            final int left = ox + x - (align & 0xf) * (int) paint.measureText(line) / 2;
            canvas.drawText(line, left, top - fm.ascent, paint);
            top += lineHeight;
        }
    }
}
