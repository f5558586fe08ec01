package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui2.FlowLayout;

/**
 * An image strip of frameCount frames side by side, played in a loop while its screen is shown.
 * The strip comes later, for example from a screen script; until then the view is empty. The
 * frame is centred in the width the layout gives.
 */
public final class AnimatedImage extends View implements LayoutItem, Lifecycle, Attachable, CountdownListener {

    private static final int FRAME_MILLIS = 100;

    private final int id;
    private final int frameCount;
    private CachedImage strip;
    private CountdownTicker timer;
    private int frame;

    public AnimatedImage(int id, ClientStyle style, int frameCount) {
        super(Launcher.getContext());
        this.id = id;
        this.frameCount = Math.max(frameCount, 1);
    }

    @Override
    public void attachSource(CachedImage ci) {
        strip = ci;
        frame = 0;
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    @Override
    public void onShow() {
        timer = new CountdownTicker(this, Long.MAX_VALUE, FRAME_MILLIS);
        timer.start();
    }

    @Override
    public void onHide() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onTick(long millis) {
        frame = (frame + 1) % frameCount;
        invalidate();
    }

    @Override
    public void onFinished() {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), strip != null ? strip.getHeight() : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strip != null) {
            final int frameWidth = strip.getWidth() / frameCount;
            final int left = (getWidth() - frameWidth) / 2;
            canvas.save();
            canvas.clipRect(left, 0, left + frameWidth, strip.getHeight());
            strip.drawAt(canvas, left - frame * frameWidth, 0, null);
            canvas.restore();
        }
    }

    @Override
    public void placeIn(FlowLayout layout) {
        layout.addMeasuredView(this);
    }

    @Override
    public int getAlign() {
        return id;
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
