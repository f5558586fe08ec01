/*
 * A drop-down picker: the view shows the chosen label beside an arrow button, and a tap opens a
 * reusable dialog listing RadioItem rows in a scroll view. The picker listens to its own clicks
 * and to every row's, and onClick tells them apart by comparing the source with this. Choosing a
 * row marks it selected, places its label into the picker and closes the dialog. When notifyServer
 * is set, it also sends the active screen's align value, selectionId and the row id, then flushes.
 * getAlign returns selectionId rather than an alignment.
 */
package com.talbevan.uclient.ui;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.ui2.FlowLayout;
import com.talbevan.uclient.ui2.RadioItem;

public final class OptionPicker extends FlowLayout
                             implements View.OnClickListener, LayoutItem {

    private final Paint fillPaint = new Paint();
    private final Path arrowPath = new Path();
    
    private Dialog dialog;
    private RadioItem selectedItem;
    private LinearLayout itemList;

    private final ClientStyle theme;
    private final int selectionId;
    private final boolean notifyServer;

    /**
     * Both parameter objects are static and shared by every picker's rows.
     */
    private static final LinearLayout.LayoutParams fullWidthParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                          LinearLayout.LayoutParams.WRAP_CONTENT);
    
    private static final LinearLayout.LayoutParams itemParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                          LinearLayout.LayoutParams.WRAP_CONTENT);
    
    static {
        // Each row gets a 1-pixel bottom margin, leaving a gap between rows where the list's own
        // background shows.
        itemParams.bottomMargin = 1;
    }

    public OptionPicker(int selectionId, ClientStyle theme, boolean refreshOnItemSelected) {
        super(true);

        this.selectionId = selectionId;
        this.theme = theme;
        this.notifyServer = refreshOnItemSelected;

        // A ViewGroup skips onDraw unless this is cleared, and being focusable lets focus change
        // the colors onDraw uses.
        setWillNotDraw(false);
        setFocusable(true);
        setOnClickListener(this);
        setMinPadding(9, 9, 9, 9);

        itemList = new LinearLayout(getContext());
        itemList.setOrientation(LinearLayout.VERTICAL);
        itemList.setBackgroundColor(theme.getBackgroundColor());
        
        ScrollView scroller = new ScrollView(getContext());
        scroller.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);
        scroller.setBackgroundColor(theme.getTextColor());
        scroller.addView(itemList);
        
        // The dialog and its contents are built once and shown again on each tap.
        dialog = new Dialog(getContext(), R.style.dialog);
        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(scroller);
    }

    @Override
    public int getAlign() {
        return selectionId;
    }

    public void selectIndex(int index) {
        // Indices outside the current rows are ignored; the cast holds because addItem only adds
        // RadioItem rows.
        if (index >= 0 && index < itemList.getChildCount()) {
            selectItem((RadioItem) itemList.getChildAt(index));
        }
    }

    private void selectItem(RadioItem item) {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        
        final String label = item.getLabel();
        final TextItem text = TextItem.create(theme, label);
        
        // The label gets 80% of the screen width, the same width addItem gives each row's label.
        setMaxWidth(Launcher.percentOfWidth(80));
        text.placeIn(this);
        
        selectedItem = item;
        // The previous row is cleared before the new one is marked and redrawn, so the old row no
        // longer shows as selected.
        selectedItem.setSelected(true);
        selectedItem.invalidate();
    }

    public void addItem(int id, String label) {
        final RadioItem item = new RadioItem(id, theme);
        
        item.setMinPadding(9, 9, 9, 9);
        item.setLabel(label, Launcher.percentOfWidth(80));
        item.setLayoutParams(itemParams);
        item.setOnClickListener(this);
        
        itemList.addView(item);
    }

    @Override
    public void placeIn(FlowLayout layout) {
        // Takes the parent's full inner width rather than a width of its own.
        layout.addViewWithWidth(this, layout.getInnerWidth());
    }

    public int getSelectedId() {
        return selectedItem != null ? selectedItem.getId() : -1;
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so that a change in focus or pressed state recolors the frame.
        invalidate();
    }

    @Override
    public int getMinWidth() {
        return -1;
    }

    @Override
    public int getMaxWidth() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            final int itemCount = itemList.getChildCount();
            if (itemCount > 0) {
                // The last item gets no bottom margin
                itemList.getChildAt(itemCount - 1).setLayoutParams(fullWidthParams);
            }
            
            Launcher.showDialog(dialog);
        } else {
            final RadioItem item = (RadioItem) v;
            final int id = item.getId();
            
            selectItem(item);
            dialog.dismiss();
            
            // Only pickers built with refreshOnItemSelected report the choice at once; otherwise
            // the choice is kept locally and can be read through getSelectedId.
            if (notifyServer) {
	            final ClientSender c = Launcher.getConnection();
	            
	            c.transmitActionCombobox(
	            		Launcher.getController().getActiveScreen().getAlign(), 
	            		selectionId, 
	            		id);
	            
	            c.flush();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int height = getHeight();
        // The button is 1.5 times the height: a height of 40 gives a 60-pixel button starting at w
        // - 60.
        final int buttonWidth = height * 15 / 10;
        final int buttonLeft = w - buttonWidth;
        
        final boolean showSelected = isFocused() || isPressed();

        final int borderColor = showSelected ? theme.getTextHighlightColor() : theme.getBackgroundColor();
        final int midColor = showSelected ? theme.getFocusBorderColor() : theme.getBorderColor();
        final int innerColor = showSelected ? theme.getFocusFillColor() : theme.getPressedColor();
        final int fillColor = showSelected ? theme.getFillColor() : theme.getTextColor();

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        canvas.drawRect(0, 0, w - 1, height - 1, fillPaint);
        
        // Three stroked rectangles, each inset one more pixel, frame the label area and the button
        // separately. All four colors switch when the view is focused or pressed.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(borderColor);
        canvas.drawRect(0, 0, buttonLeft - 1, height - 1, fillPaint);
        canvas.drawRect(buttonLeft, 0, w - 1, height - 1, fillPaint);
        fillPaint.setColor(midColor);
        canvas.drawRect(1, 1, buttonLeft - 2, height - 2, fillPaint);
        canvas.drawRect(buttonLeft + 1, 1, w - 2, height - 2, fillPaint);
        fillPaint.setColor(innerColor);
        canvas.drawRect(2, 2, buttonLeft - 3, height - 3, fillPaint);
        canvas.drawRect(buttonLeft + 2, 2, w - 3, height - 3, fillPaint);

        final int arrowCenterX = buttonLeft + buttonWidth / 2;
        final int arrowCenterY = height / 2;
        final int arrowSize = buttonWidth / 4;

        // Downward-pointing triangle in the button area
        arrowPath.reset();
        // With buttonWidth 60, arrowSize is 15. The top edge spans 12 pixels either side of center
        // and sits 7 above it, and the tip sits 15 below center.
        arrowPath.moveTo(arrowCenterX - 86 * arrowSize / 100, arrowCenterY - arrowSize / 2);
        arrowPath.lineTo(arrowCenterX + 86 * arrowSize / 100, arrowCenterY - arrowSize / 2);
        arrowPath.lineTo(arrowCenterX, arrowCenterY + arrowSize);
        arrowPath.close();

        fillPaint.setStyle(Paint.Style.FILL);
        // The triangle is filled with the frame's middle color, then outlined in the highlight
        // color.
        fillPaint.setColor(midColor);
        canvas.drawPath(arrowPath, fillPaint);

        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(theme.getTextHighlightColor());
        canvas.drawPath(arrowPath, fillPaint);
    }
}
