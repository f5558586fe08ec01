/*
 * A clickable view that sends its command to the server as an action link for the active screen,
 * and paints a highlight fill while focused or pressed. setLabel enables drawing, focus and the
 * click listener, so a button without a label never sends anything. During layout, placeIn clamps
 * the width to the padded background and adds the button to a FlowLayout.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.ui2.FlowLayout;

public final class ActionButton extends GroupView implements View.OnClickListener {
    private final Decorator background;
    private final boolean centered;
    private int backgroundColor;
    /**
     * Set only by the copy constructor. When it is set, placeIn forces left gravity instead of
     * taking the layout's gravity.
     */
    private boolean initialized = false;

    private int fillColor;
    private String command;

    private Paint fillPaint;
    private Decorator fillDecorator;

    private boolean pressEnabled = true;

    public ActionButton(int gravity, ClientStyle style, Decorator background,
            boolean centered) {
        super(gravity, style, true);
        this.background = background;
        this.centered = centered;
        setDecorator(background);
    }

    /**
     * Copies visibility, background color, label and press setting. The decorator objects are the
     * same instances as the source's.
     */
    public ActionButton(ActionButton copy) {
        this(copy.getAlign(), copy.getStyle(), copy.background, copy.centered);
        setShown(copy.getVisibility() == View.VISIBLE);
        setBackgroundColor(copy.backgroundColor);
        if (copy.command != null)
            setLabel(copy.command, copy.fillColor, copy.fillDecorator);
        pressEnabled = copy.pressEnabled;
        initialized = true;
    }

    @Override
    public final void setBackgroundColor(int backgroundColor) {
        super.setBackgroundColor(this.backgroundColor = backgroundColor);
    }

    /**
     * Clamps the requested width to the padded background's width and uses the background size as
     * the minimum. For example, 300 requested with a 120-wide box gives 120. Other decorators
     * leave the width as given.
     */
    public final int fitWidth(int width) {
        Decorator d = getDecorator();
        if (d instanceof PaddedBox) {
            PaddedBox paddedBox = (PaddedBox)d;
            int backgroundWidth = paddedBox.getWidth();
            width = Math.min(width, backgroundWidth);
            int backgroundHeight = paddedBox.getHeight();
            setMinimumWidth(width);
            setMinimumHeight(backgroundHeight);
        }
        setMaxWidth(width);
        super.placeIn(this);
        return width;
    }

    @Override
    public final void placeIn(FlowLayout flowLayout) {
        int width = flowLayout.getAvailableWidth(centered);

        if (initialized)
            setGravity(Gravity.LEFT);
        else
            setGravity(flowLayout.getGravity());
        // After the button is added, the layout takes the button's gravity, so a copied button
        // leaves the layout left-aligned.
        flowLayout.addViewWithOffset(this, fitWidth(width), centered);
        flowLayout.setGravity(getGravity());
    }

    public final void setLabel(String command, int fillColor, Decorator fillDecorator) {
        this.command = command;
        this.fillColor = fillColor;
        this.fillDecorator = fillDecorator;
        // Without a fill decorator, a solid paint of fillColor is built for the highlight. With a
        // decorator, the decorator is drawn instead.
        if (fillDecorator == null) {
            this.fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(fillColor);
        }
        setWillNotDraw(false);
        setFocusable(true);
        setOnClickListener(this);
    }

    public final void setShown(boolean shown) {
        setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public final void enablePress() {
        pressEnabled = true;
    }

    @Override
    protected final void dispatchSetPressed(boolean pressed) {
        // Pressed state reaches children only while pressEnabled is false. It starts true, and
        // enablePress only ever sets it true.
        if (!pressEnabled)
            super.dispatchSetPressed(pressed);
    }

    @Override
    public final void onClick(View v) {
        ClientSender sender = Launcher.getConnection();
        ContentPanel panel = Launcher.getController().getActiveScreen();
        // Nothing is sent when no screen is active or the command is null or empty.
        if (panel != null && command != null && command.length() > 0) {
            sender.transmitActionLink(panel.getId(), command);
            sender.flush();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Focus or pressing replaces the normal background drawing with the fill. The rectangle
        // stops one pixel short of the right and bottom edges.
        boolean focused = isFocused() || isPressed();
        int width = getWidth();
        int height = getHeight();
        if (focused) {
            if (fillDecorator != null)
                fillDecorator.draw(canvas, width, height);
            else if (fillPaint != null) {
                canvas.drawRect(0, 0, width - 1, height - 1, fillPaint);
            }
        } else super.onDraw(canvas);
    }
}
