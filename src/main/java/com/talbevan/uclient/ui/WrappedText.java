/*
 * Lays out a text run inside a FlowLayout, splitting it into one LabelView per line and wrapping
 * at spaces where possible. When a command is set, each line view is kept in spans and all of them
 * share one highlight. Focus on the first line, a touch on any line, or an Enter or centre key
 * press marks every line pressed. Release sends the command as an action link for the active
 * screen. Scripts can read or replace the text and the command through invokeObject; changes show
 * the next time placeIn runs.
 */
package com.talbevan.uclient.ui;

import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.StringValue;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.Scriptable;
import com.talbevan.uclient.ui2.FlowLayout;
import com.talbevan.uclient.ui2.LabelView;
import com.talbevan.uclient.ui2.TextStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WrappedText implements View.OnFocusChangeListener, View.OnKeyListener,
        View.OnTouchListener, LayoutItem, Scriptable {
    private final Paint textPaint = new Paint();
    private final Paint focusPaint = new Paint();
    private String text;
    private String command;
    private final ClientStyle owner;
    private final TextStyle style;
    private int offsetY = 0;

    /**
     * Taken from the font's top and bottom metrics, so ascent is positive.
     */
    private int ascent, descent;

    /**
     * Line views from the last placeIn. It is filled only when the command is non-empty and is
     * cleared on every layout.
     */
    private final List<LabelView> spans = new ArrayList<LabelView>();

    public WrappedText(ClientStyle owner, String text, TextStyle style) {
        this.owner = owner;
        this.text = text;
        this.style = style;
        TextStyle.applyTo(this.style, textPaint);
        this.focusPaint.setColor(owner.getLinkColor());
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        ascent = - metrics.top;
        descent = metrics.bottom;
    }

    private void setSpansPressed(boolean pressed) {
        Iterator<LabelView> iter = spans.iterator();
        while (iter.hasNext()) {
            iter.next().setPressed(pressed);
        }
    }

    /**
     * Writes into result the number of characters and the pixel width of the next line starting at
     * pos. It breaks after the last space that fits, keeping the space. With no such space it
     * breaks before the overflowing character when begin is true, and otherwise lets the line run
     * past maxWidth. For example, "ab cd" with 10px characters, scale 1 and maxWidth 35 gives 3
     * characters and 30px.
     */
    private void measureLine(int[] result, String text, float[] w, int pos,
            int maxWidth, boolean begin) {
        int wrapPoint = -1;
        float wrapWidth = 0;
        float width = 0;
        int index = pos;
        for (; index < w.length; index++) {
            float size = w[index] * textPaint.getTextScaleX();
            if (width + size > maxWidth) {
                if (wrapPoint >= 0) {
                    result[0] = (wrapPoint + 1 - pos);
                    result[1] = (int) wrapWidth;
                    return;
                } else if (begin) {
                    result[0] = (index - pos);
                    result[1] = (int) width;
                    return;
                }
            }
            width += size;
            char c = text.charAt(index);
            if (c == ' ') {
                wrapWidth = width;
                wrapPoint = index;
            }
        }
        result[0] = (w.length - pos);
        result[1] = (int) width;
    }

    private void runCommand() {
        ClientSender sender = Launcher.getConnection();
        sender.transmitActionLink(
                Launcher.getController().getActiveScreen().getId(),
                command);
        sender.flush();
    }

    @Override
    public final int invokeInt(Interpreter interpreter, String memberName,
                               int memberId, Node[] arguments) {
        throw new IllegalArgumentException();
    }

    /**
     * Dispatches on memberId to three members: one sets the text, one returns it as a StringValue,
     * and one sets the command. The setters return null, and any other id throws.
     */
    @Override
    public final Object invokeObject(Interpreter interpreter, String memberName,
            int memberId, Node[] arguments) {
        Object result = null;
        switch (memberId) {
            case -768728284:
                this.text = arguments[0].eval(interpreter).toString();
                break;
            case 1589433776:
                result = new StringValue(this.text);
                break;
            case 1984749436:
                this.command = arguments[0].eval(interpreter).toString();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    public final int getAscent() {
        return ascent;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final int getDescent() {
        return descent;
    }

    @Override
    public final int getAlign() {
        return -1;
    }

    public final Paint getFocusPaint() {
        return focusPaint;
    }

    public final Paint getTextPaint() {
        return textPaint;
    }

    @Override
    public final int getMaxWidth() {
        // The whole text on one line, plus one pixel to cover the truncated fraction.
        return (int)textPaint.measureText(text) + 1;
    }

    @Override
    public final void placeIn(FlowLayout flowLayout) {
        spans.clear();

        float w[] = new float[text.length()];
        textPaint.getTextWidths(text, w);

        int maxPossibleWidth = flowLayout.getInnerWidth();

        // Empty text, or a first character wider than the layout, places nothing and leaves spans
        // empty.
        if (w.length == 0 || maxPossibleWidth < w[0])
            return;

        int currentX = flowLayout.getRemainingWidth();

        int yMargin = Launcher.dpToPx(3);
        int xMargin = 0;

        // Commands shorter than 3 characters get a 14dp horizontal margin, which is split into
        // left and right padding.
        if (command != null && text.length() < 3)
            xMargin = Launcher.dpToPx(14);

        int index = 0;
        int[] lineParameters = new int[2];

        while (index < text.length()) {
            // Wrap at the last space that fits
            measureLine(lineParameters, text, w, index, maxPossibleWidth - currentX - xMargin, false);

            // Check for long words
            if (lineParameters[1] > maxPossibleWidth) {
                // A line wider than the whole layout has no usable space, so it is cut mid-word at
                // the available width.
                measureLine(lineParameters, text, w, index, maxPossibleWidth - currentX - xMargin, true);
            } else {
                // The line fits the full width but not what remains of this row, so it moves to a
                // new row and is measured again against the whole width.
                int requiredWidth = lineParameters[1];
                if (requiredWidth + currentX + xMargin > maxPossibleWidth) {
                    flowLayout.startNewRow();
                    measureLine(lineParameters, text, w, index, maxPossibleWidth - xMargin, false);
                }
            }

            LabelView view = new LabelView(this, text, index, index + lineParameters[0], lineParameters[1]);
            int fillLeftWidth = lineParameters[1] + xMargin;
            flowLayout.addViewWithGravity(view, fillLeftWidth, offsetY);
            index += lineParameters[0];
            if (command != null && command.length() > 0) {
                view.setPadding(xMargin/2, yMargin, xMargin/2, yMargin);
                spans.add(view);
            }
            // Only the first line shares a row with earlier content; later lines start from zero.
            currentX = 0;
        }

        if (spans.size() > 0) {
            LabelView firstView = spans.get(0);
            // Only the first span takes focus, so the group has a single focus stop. All spans
            // take touch and key input.
            firstView.setFocusable(true);
            firstView.setOnFocusChangeListener(this);
            for (int i = 0, size = spans.size(); i < size; i++) {
                LabelView view = spans.get(i);
                view.setOnTouchListener(this);
                view.setOnKeyListener(this);
            }
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        setSpansPressed(hasFocus);
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // Key down highlights the group and key up sends the command; both are consumed, and
            // other keys pass through.
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                setSpansPressed(true);
                return true;
            } else if (action == KeyEvent.ACTION_UP) {
                setSpansPressed(false);
                runCommand();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every touch event is consumed, and lifting the finger sends the command wherever the
        // finger ends.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            setSpansPressed(true);
        } else if (action == MotionEvent.ACTION_UP) {
            setSpansPressed(false);
            runCommand();
        }
        return true;
    }

    public final void setCommand(String command) {
        this.command = command;
    }

    /**
     * Returns the width of the widest word, where a word runs up to and includes the first space,
     * comma, period, ! or ?. For example, "Hi, you" measures "Hi,", " " and "you" and returns the
     * widest.
     */
    @Override
    public final int getMinWidth() {
        int maxWidth = 0;

        final int length = text.length();
        int i = 0;

        while (i < length) {
            String line = text;
            int p = i;
            int add = 0;
            while (p < length) {
                char ch = line.charAt(p);
                add = 1;
                if (ch == ' ' || ch == ',' || ch == '.' || ch == '!'
                        || ch == '?') {
                    break;
                }
                p++;
                add = 0;
            }

            int wordWidth = (int) textPaint.measureText(text, i, p + add);
            if (wordWidth > maxWidth) {
                maxWidth = wordWidth;
                i = p + add;
            } else
                i = p + add;
        }

        return maxWidth;
    }

}
