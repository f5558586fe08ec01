/*
 * Screen container that stacks an optional header, a scroll area holding the page, an optional
 * text input taken from the toolbar's message list, and an optional bottom bar pinned to the
 * bottom. onMeasure measures header, bar and input first and gives the scroll area whatever height
 * is left, storing those heights in fields that onLayout then uses to place each part. After every
 * layout it asks the controller to show popups for the page.
 */
package com.talbevan.uclient.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui.ActionPanel;
import com.talbevan.uclient.ui.ContentPanel;
import com.talbevan.uclient.ui.MessageList;
import com.talbevan.uclient.ui.TextField;

public final class ScrollPanel extends ViewGroup {
    private final boolean noBottomBar;
    private ActionPanel bottomBar;
    private final ContentPanel page;
    private View header;
    private ScrollView scrollView;
    private int scrollHeight;
    private int bottomHeight;
    private int bottomBarHeight;
    private int headerHeight;

    public ScrollPanel(ContentPanel page, boolean noBottomBar) {
        super(Launcher.getContext());
        this.page = page;
        this.noBottomBar = noBottomBar;

        setBackgroundColor(this.page.getStyle().getSelectedColor());
        scrollView = new ScrollView(getContext());
        scrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Horizontal pages keep a visible scrollbar and widen right padding to at least the
        // scrollbar width so content is not covered; other pages hide the scrollbar.
        if (this.page.isHorizontal()) {
            scrollView.setVerticalFadingEdgeEnabled(true);
            this.page.setWidth(Launcher.getScreenWidth());
            int scrollRight = Math.max(this.page.getPaddingRight(),
                    scrollView.getVerticalScrollbarWidth());
            this.page.setPadding(this.page.getPaddingLeft(),
                    this.page.getPaddingTop(), scrollRight,
                    this.page.getPaddingBottom());
        } else {
            scrollView.setVerticalFadingEdgeEnabled(false);
            scrollView.setVerticalScrollBarEnabled(false);
            this.page.setWidth(Launcher.getScreenWidth());
        }
        addView(scrollView);

        // The toolbar is fetched even when no bottom bar is shown, because its listener decides
        // whether an input field is added.
        bottomBar = this.page.getToolbar();
        MessageList list = bottomBar.getListener();
        if (list != null) {
            TextField input = list.getInput();
            input.setWidth(Launcher.getScreenWidth());
            addView(input);
            list.setPadding(0, 0, scrollView.getVerticalScrollbarWidth(), 0);
        }
        // The bar is added as a child only when it is shown; measurement and layout skip it
        // otherwise.
        if (!this.noBottomBar) {
            addView(bottomBar);
        }

        // Shown before being placed inside the scroll view.
        this.page.show();

        // Attach page into scroll area:
        scrollView.addView(page);
    }

    public final void setHeader(View view) {
        // Only stored; onMeasure and onLayout place it at the top while it is not GONE.
        header = view;
    }

    public final boolean isNoBottomBar() {
        return noBottomBar;
    }

    public final int getBottomHeight() {
        return bottomHeight;
    }

    public final void requestDisallowIntercept() {
        scrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (header != null && header.getVisibility() != View.GONE) {
            // Centers the header horizontally: width 480 and header width 400 give a left offset
            // of 40.
            int leftOffset = (width - header.getMeasuredWidth()) / 2;
            header.layout(leftOffset, 0, leftOffset + header.getMeasuredWidth(), headerHeight);
        }
        MessageList list = bottomBar.getListener();
        if (list != null) {
            TextField input = list.getInput();
            // A reversed list puts the input below the scroll area; otherwise it sits above it.
            if (list.isReversed()) {
                scrollView.layout(0, headerHeight, width, headerHeight +
                        scrollHeight);
                input.layout(0, headerHeight + scrollHeight, width, headerHeight + scrollHeight +
                        bottomBarHeight);
            } else {
                input.layout(0, headerHeight, width, headerHeight +
                        bottomBarHeight);
                scrollView.layout(0, headerHeight + bottomBarHeight, width, headerHeight +
                        bottomBarHeight + scrollHeight);
            }
        } else {
            scrollView.layout(0, headerHeight, width, headerHeight +
                    scrollHeight);
        }
        if (!noBottomBar) {
            // Pinned to the bottom edge using the height from onMeasure.
            bottomBar.layout(0, height - bottomHeight, width, height);
        }
        // Runs after every layout pass so popups can be placed against the current layout.
        Launcher.getController().showPopups(page.getId());
    }

    @Override
    protected final void onMeasure(int wSpec, int hSpec) {
        int width = MeasureSpec.getSize(wSpec);
        int height = MeasureSpec.getSize(hSpec);
        // The header gets the full width at most and unlimited height; a missing or GONE header
        // counts as zero.
        if (header != null && header.getVisibility() != View.GONE) {
            int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(childWidth, childHeight);
            headerHeight = header.getMeasuredHeight();
        } else {
            headerHeight = 0;
        }
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (noBottomBar) {
            bottomHeight = 0;
        } else {
            bottomBar.measure(childWidth, childHeight);
            bottomHeight = bottomBar.getMeasuredHeight();
        }
        // The scroll area takes what is left: height 800, bar 100, header 60 and an input of 80
        // leave 560.
        scrollHeight = height - bottomHeight - headerHeight;
        MessageList list = bottomBar.getListener();
        if (list != null) {
            TextField input = list.getInput();
            input.measure(wSpec, childHeight);
            bottomBarHeight = input.getMeasuredHeight();
            scrollHeight -= bottomBarHeight;
            // The list and the page both get the scroll height as a minimum, so short content
            // still fills the visible area.
            list.setMinimumHeight(scrollHeight);
        }
        // Attach minimum height for list or layout:
        page.setMinimumHeight(scrollHeight);
        // Force list height for scroll area:
        scrollView.measure(wSpec, MeasureSpec.makeMeasureSpec(scrollHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    public final void removeAllViews() {
        super.removeAllViews();
        // Also empties the scroll view, detaching the page it holds.
        scrollView.removeAllViews();
    }
}
