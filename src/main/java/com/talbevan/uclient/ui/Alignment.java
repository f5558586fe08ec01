/*
 * Five shared zero-width markers, one per code, that act on a FlowLayout only when placeIn is
 * called. The code picks what placeIn does, the gravity is what the gravity-setting markers apply,
 * and the label is what toString returns.
 */
package com.talbevan.uclient.ui;

import android.view.Gravity;

import com.talbevan.uclient.ui2.FlowLayout;

/**
 * Layout marker with no size. Alignment values set the row gravity; NEWLINE only starts a new row
 * and INLINE changes nothing, so what follows stays on the current row.
 */
public final class Alignment implements LayoutItem {
    public static final Alignment LEFT = new Alignment(0, Gravity.LEFT, "LEFT");
    public static final Alignment CENTER = new Alignment(1, Gravity.CENTER_HORIZONTAL, "CENTER");
    public static final Alignment RIGHT = new Alignment(2, Gravity.RIGHT, "RIGHT");
    public static final Alignment NEWLINE = new Alignment(3, Gravity.NO_GRAVITY, "NL");
    public static final Alignment INLINE = new Alignment(4, Gravity.NO_GRAVITY, "INLINE");

    private final int code;
    private final int gravity;
    private final String label;

    private Alignment(int code, int gravity, String label) {
        this.code = code;
        this.gravity = gravity;
        this.label = label;
    }

    /**
     * Codes 0 to 3 map here; anything else throws.
     */
    public static Alignment fromCode(int code) {
        switch (code) {
            case 0:
                return LEFT;
            case 1:
                return CENTER;
            case 2:
                return RIGHT;
            case 3:
                return NEWLINE;
        }

        // So code 4 throws here as well, and INLINE is reachable only through its constant.
        throw new IllegalArgumentException("Unknown NewLine code: " + code);
    }

    @Override
    public int getAlign() {
        return -1;
    }

    @Override
    public int getMinWidth() {
        return 0;
    }

    @Override
    public int getMaxWidth() {
        return 0;
    }

    @Override
    public void placeIn(FlowLayout parent) {
        // The switch keys on code rather than gravity because NEWLINE and INLINE share NO_GRAVITY
        // but must act differently.
        switch (code) {
            case 3:
                parent.startNewRow();
                break;
            case 4:
                break;
            default:
                parent.setGravity(gravity);
                // Gravity is set first, and a new row starts only once rows exist. A LEFT, CENTER
                // or RIGHT placed first therefore changes gravity without opening an empty leading
                // row.
                if (!parent.hasNoRows()) {
                    parent.startNewRow();
                }
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
