/*
 * Shows text in a small bordered popup positioned at a percentage of a ScrollPanel's size. showAt
 * builds a FlowLayout, lets the TextItem place its content, measures it within the panel, clamps
 * its position into the panel, and opens a PopupWindow; dismiss closes it and drops it so the next
 * showAt builds a new one. The layout flags are only stored and returned.
 */
package com.talbevan.uclient.ui2;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talbevan.uclient.ui.ClientStyle;
import com.talbevan.uclient.ui.TextItem;

public final class PopupHelper {
    private final ClientStyle context;
    private final TextItem resolver;
    private PopupWindow popup;
    private int percentX;
    private int percentY;
    private int layoutFlags;

    public PopupHelper(ClientStyle item, String text) {
        this.resolver = TextItem.create(item, text);
        this.context = item;
    }

    public final void dismiss() {
        if (popup != null) {
            popup.dismiss();
            ((ViewGroup) popup.getContentView()).removeAllViews();
            popup = null;
        }
    }

    public final void setPercentPosition(byte x, byte y) {
        percentX = x;
        percentY = y;
    }

    public final void showAt(ScrollPanel content) {
        // Does nothing while a popup is still showing.
        if (popup == null || !popup.isShowing()) {
            int width = content.getWidth();
            int height = content.getHeight();

            FlowLayout innerLayout = new FlowLayout(false);
            innerLayout.setBackgroundColor(context.getSelectedColor());
            innerLayout.enableBorder(context.getTextHighlightColor());
            innerLayout.setDefaultGravity(Gravity.CENTER_HORIZONTAL);
            // Raw pixels, unlike setMinPadding's dp values.
            innerLayout.setPadding(3, 3, 3, 3);

            innerLayout.setMaxWidth(width);
            resolver.placeIn(innerLayout);
            // AT_MOST in both directions so the popup never exceeds the panel; the measured size
            // becomes the window size.
            innerLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

            int internalW = innerLayout.getMeasuredWidth();
            int internalH = innerLayout.getMeasuredHeight();

            // Centers the popup on the percentage point, then clamps into the panel: width 400,
            // percentX 50 and popup width 100 give 150; percentX 100 gives 350, clamped to 300.
            int left = width * percentX / 100 - internalW / 2;
            if (left < 0) {
                left = 0;
            } else if (left + internalW > width) {
                left = width - internalW;
            }

            int top = height * percentY / 100 - internalH / 2;
            if (top < 0) {
                top = 0;
            } else if (top + internalH > height) {
                top = height - internalH;
            }

            popup = new PopupWindow(innerLayout, internalW, internalH);
            // A drop-down is placed below the anchor, so subtracting the panel height makes the
            // top offset count from the panel's top edge.
            popup.showAsDropDown(content, left, top - height);
        }
    }

    public final void setLayoutFlags(short flag) {
        this.layoutFlags = flag;
    }

    public final int getLayoutFlags() {
        return layoutFlags;
    }
}
