/*
 * A focusable row that lays out label text and draws the platform's radio-button icon at its right
 * edge, checked or unchecked according to its selected state. The constructor reserves right
 * padding for the icon, setLabel replaces the text content, and onMeasure makes the row at least
 * as tall as the icon. Its background uses the owner's text color, switching to the fill color
 * when focused or pressed.
 */
package com.talbevan.uclient.ui2;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.talbevan.uclient.ui.ClientStyle;
import com.talbevan.uclient.ui.TextItem;

public final class RadioItem extends FlowLayout {
    private final int itemId;
    private final ClientStyle owner;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private int checkedHeight;
    private int checkedWidth;
    private int uncheckedHeight;
    private int uncheckedWidth;
    private String label;

    public RadioItem(int itemId, ClientStyle item) {
        // Fixed width, so the row keeps the width it is given instead of shrinking to its text.
        super(true);
        this.itemId = itemId;
        owner = item;
        setWillNotDraw(false);
        setFocusable(true);

        Resources res = getContext().getResources();
        checkedIcon = res.getDrawable(android.R.drawable.radiobutton_on_background);
        uncheckedIcon = res.getDrawable(android.R.drawable.radiobutton_off_background);

        checkedWidth = checkedIcon.getIntrinsicWidth();
        checkedHeight = checkedIcon.getIntrinsicHeight();
        uncheckedWidth = uncheckedIcon.getIntrinsicWidth();
        uncheckedHeight = uncheckedIcon.getIntrinsicHeight();

        // Right padding at least as wide as the checked icon keeps the text clear of the area
        // where the icon is drawn.
        setPaddingAbsolute(0, 0, checkedWidth, 0);
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label, int width) {
        // The raw label string is kept for getLabel; setMaxWidth then clears old content before
        // the new text is placed.
        TextItem item = TextItem.create(owner, label);
        this.label = label;
        setMaxWidth(width);
        item.placeIn(this);
    }

    @Override
    public final void dispatchSetSelected(boolean selected) {
        // Children do not receive selection or pressed state; isSelected on this view alone picks
        // the icon.
        return;
    }

    @Override
    protected final void dispatchSetPressed(boolean pressed) {
        return;
    }

    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public final int getId() {
        return itemId;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        boolean selected = isFocused() || isPressed();
        int color = owner.getTextColor();
        if (selected) {
            // The colors are the reverse of MenuItemView: unfocused uses the text color and focused
            // uses the fill color.
            color = owner.getFillColor();
        }
        canvas.drawColor(color);

        // Draw icon for the current state:
        int w = getWidth();
        int h = getHeight();
        if (isSelected()) {
            // Right-aligned and vertically centered: height 60 and icon height 32 give bounds from
            // 14 to 46.
            checkedIcon.setBounds(w - checkedWidth, (h - checkedHeight) / 2, w, (h + checkedHeight) / 2);
            checkedIcon.draw(canvas);
        } else {
            uncheckedIcon.setBounds(w - uncheckedWidth, (h - uncheckedHeight) / 2, w, (h + uncheckedHeight) / 2);
            uncheckedIcon.draw(canvas);
        }
    }

    @Override
    protected final void onMeasure(int wSpec, int hSpec) {
        // The icon height for the current selection state is applied on top of the FlowLayout
        // measurement, so the icon is never clipped vertically.
        super.onMeasure(wSpec, hSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (isSelected()) {
            h = Math.max(h, checkedHeight);
        } else {
            h = Math.max(h, uncheckedHeight);
        }

        setMeasuredDimension(w, h);
    }
}
