/*
 * Holds an immutable text style (size, ARGB color, bold, italic, underline) and copies it onto an
 * android Paint for drawing and measuring. Sizes are picked by index from a shared table of dp
 * values and turned into pixels once, in the constructor, so setTextSizes only affects styles
 * built afterwards. The typeface is shared static state that applyTo reads on every call, and
 * reset restores both the table and the default typeface.
 */
package com.talbevan.uclient.ui2;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.talbevan.uclient.Launcher;

public final class TextStyle {

    private static int[] textSizes = {14, 18, 22};

    /**
     * Built during class initialisation with size index 0, so it keeps the pixel size from the
     * starting table; textSizes is declared above it so the array already exists for that lookup.
     */
    public static final TextStyle defaultStyle = new TextStyle(0, 0xff001122, false, false, false);

    private final int textSize;

    private final int color;

    private final boolean bold, italic, underline;

    private static Typeface typeface = Typeface.DEFAULT;

    public TextStyle(int sizeIndex, int color, int style) {
        this.textSize = toPixels(sizeIndex);
        this.color = color;
        // BOLD and ITALIC are bit flags; BOLD_ITALIC sets both.
        this.bold = (style & Typeface.BOLD) != 0;
        this.italic = (style & Typeface.ITALIC) != 0;
        this.underline = false;
    }

    public TextStyle(int sizeIndex, int color, boolean bold, boolean italic, boolean underline) {
        this.textSize = toPixels(sizeIndex);
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
    }

    private static int toPixels(int dpIndex) {
        // Indices wrap modulo the table length: with three entries, index 4 selects 18 dp.
        int dp = textSizes[dpIndex % textSizes.length];
        return Launcher.dpToPx(dp);
    }

    public static void setTypeface(Typeface typeface) {
        TextStyle.typeface = typeface;
    }

    public static void applyTo(TextStyle style, Paint paint) {
        paint.setAntiAlias(true);
        paint.setColor(style.color);
        paint.setTextSize(style.textSize);
        paint.setSubpixelText(true);
        int tfStyle = Typeface.NORMAL;
        if (style.bold) {
            tfStyle |= Typeface.BOLD;
        }
        if (style.italic) {
            tfStyle |= Typeface.ITALIC;
        }
        // Underline is only ever turned on here; when the style has none, the Paint keeps its
        // earlier setting.
        if (style.underline) {
            paint.setUnderlineText(true);
        }
        paint.setTypeface(Typeface.create(typeface, tfStyle));
    }

    public static void setTextSizes(int[] textSizes) {
        TextStyle.textSizes = textSizes;
    }

    public final int getTextSize() {
        return textSize;
    }

    public final int measureSpaceWidth() {
        Paint paint = new Paint();
        applyTo(this, paint);
        return (int) paint.measureText(" ");
    }

    public static void reset() {
        textSizes = new int[] {14, 18, 22};
        typeface = Typeface.DEFAULT;
    }
}
