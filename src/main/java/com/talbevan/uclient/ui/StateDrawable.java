/*
 * Holds a normal and a pressed image layer, plus a dimming paint for the pressed look. Callers
 * draw through drawLayer and paintFor, because the Drawable overrides here do nothing: draw paints
 * nothing, and alpha and color filters are ignored.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class StateDrawable extends Drawable {
    private ImageItem normalLayer, pressedLayer;
    private final Paint dimPaint;

    public StateDrawable(ImageItem normalLayer, ImageItem pressedLayer) {
        this.normalLayer = normalLayer;
        this.pressedLayer = pressedLayer;
        dimPaint = new Paint();
        // SRC_ATOP tints only pixels that are already drawn, so transparent areas of the image
        // stay clear.
        dimPaint.setColorFilter(new PorterDuffColorFilter(0x66000000,
                PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Returns null when not pressed, so the canvas draws with its default paint.
     */
    public final Paint paintFor(boolean pressed) {
        return pressed ? dimPaint : null;
    }

    public final void drawLayer(Canvas canvas, boolean pressed) {
        if (pressed) {
            if (pressedLayer != null)
                pressedLayer.draw(canvas);
        } else {
            if (normalLayer != null)
                normalLayer.draw(canvas);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
