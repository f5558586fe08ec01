/*
 * Arranges child views into wrapped rows, like words in a paragraph, and sizes itself to fit them.
 * setMaxWidth clears everything and sets the width budget; the add methods then append each child
 * to the current row, opening a new row when the next child would not fit between the row's
 * insets. Each row is an int array whose content width and heights onMeasure fills in by measuring
 * the row's children. onLayout then reads those arrays to place children horizontally by row
 * gravity and vertically by baseline or per-child gravity. Rows and children are matched only by
 * order, so children must be added through these methods, never inserted elsewhere.
 */
package com.talbevan.uclient.ui2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui.Decorator;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    // Each row: child count, gravity, content width, height above baseline,
    // height below baseline, start inset, end inset
    private final List<int[]> rows = new ArrayList<int[]>();
    /**
     * Copied into each row when the row is created, so changing it affects only rows started
     * afterwards; setMaxWidth resets it to defaultGravity.
     */
    private int gravity;
    private int defaultGravity = Gravity.LEFT;
    private boolean bottomAligned;
    private boolean hasBorder;
    private Paint borderPaint;
    /**
     * Width consumed in the current row. setMaxWidth sets it to the full maxWidth, so with
     * non-negative insets the first child added afterwards always opens a new row.
     */
    private int usedWidth;
    private int maxWidth;
    private Decorator decorator;
    private int contentHeight;
    /**
     * The row addToRow appends to; the same array is also held in rows, so updates here are what
     * onMeasure and onLayout see.
     */
    private int[] currentRow;
    /**
     * Pixels inserted between consecutive rows, both when summing height in onMeasure and when
     * advancing rowStart in onLayout.
     */
    private int spacing = 1;
    /**
     * When true, onMeasure keeps the width from the measure spec instead of shrinking to the
     * widest row.
     */
    private final boolean fixedWidth;

    public FlowLayout(boolean fixedWidth) {
        super(Launcher.getContext());
        this.fixedWidth = fixedWidth;
    }

    /**
     * Starts an empty row whose count is raised by addToRow and whose widths and heights are
     * filled in later by onMeasure.
     */
    private void newRow(int start, int end) {
        currentRow = new int[7];
        // Row gravity:
        currentRow[1] = this.gravity;
        currentRow[5] = start;
        currentRow[6] = end;
        rows.add(currentRow);
        usedWidth = 0;
    }

    private void addToRow(View ch, int childWidth, int start, int end,
            int childGravity) {
        // A child whose width is zero or negative is not added at all, so it never appears in any
        // row count.
        if (childWidth > 0) {
            // Wraps when the child would overflow the inner width, e.g. maxWidth 300, insets 10
            // and 10, usedWidth 250: a child of 50 gives 300 > 280, so it goes on a new row.
            if (usedWidth + childWidth > maxWidth - start - end) {
                newRow(start, end);
            }
            currentRow[0]++;
            usedWidth += childWidth;
            // Insets are overwritten by every child, so the row's insets are those passed with its
            // most recent child.
            currentRow[5] = start;
            currentRow[6] = end;
            // The width stored here is what onMeasure later forces with an EXACTLY spec, and the
            // vertical part of this gravity overrides the row's vertical gravity in onLayout.
            LinearLayout.LayoutParams prms = new LinearLayout.LayoutParams(childWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            prms.gravity = childGravity;
            // Children are appended in order, so onMeasure and onLayout can walk them with one
            // running index, taking each row's count in turn.
            super.addView(ch, prms);
        }
    }

    public final int getRemainingWidth() {
        return usedWidth % maxWidth;
    }

    /**
     * Returns inner width of layout for the one child placing
     */
    public final int getInnerWidth() {
        return getAvailableWidth(false);
    }

    public final void startNewRow() {
        newRow(this.getPaddingLeft(), this.getPaddingRight());
    }

    public final void restartCenteredRow() {
        gravity = Gravity.CENTER_HORIZONTAL;
        startNewRow();
    }

    public final boolean hasNoRows() {
        return rows.isEmpty();
    }

    public final void setMinPadding(int left, int top, int right, int bottom) {
        // Arguments are in dp and converted to pixels; each side only grows, so an existing larger
        // padding is kept.
        setPadding(Math.max(getPaddingLeft(), Launcher.dpToPx(left)),
                Math.max(getPaddingTop(), Launcher.dpToPx(top)),
                Math.max(getPaddingRight(), Launcher.dpToPx(right)),
                Math.max(getPaddingBottom(), Launcher.dpToPx(bottom)));
    }

    public final void addMeasuredView(View ch) {
        // Measured against the inner width at most and with unlimited height, then the measured
        // width becomes the child's fixed width in its row.
        ch.measure(MeasureSpec.makeMeasureSpec(getAvailableWidth(false),
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        addViewWithWidth(ch, ch.getMeasuredWidth());
    }

    public final void addViewWithWidth(View ch, int width) {
        addToRow(ch, width, this.getPaddingLeft(), this.getPaddingRight(), 0);
    }

    public final void addViewWithGravity(View ch, int width, int horizontalGravity) {
        addToRow(ch, width, this.getPaddingLeft(), this.getPaddingRight(), horizontalGravity);
    }

    /**
     * With removeOffset the child is placed with zero insets, so its row may use the full maxWidth
     * instead of the padded width.
     */
    public final void addViewWithOffset(View ch, int width, boolean removeOffset) {
        if (removeOffset) {
            addToRow(ch, width, 0, 0, 0);
        } else {
            addViewWithWidth(ch, width);
        }
    }

    public final void setDecorator(Decorator decorator) {
        this.decorator = decorator;
        // Passing null only clears the field; onDraw then falls back to the border, if one is
        // enabled.
        if (decorator != null) {
            decorator.attach(this);
        }
    }

    public final int getAvailableWidth(boolean ignorePad) {
        // For example maxWidth 300 with paddings 12 and 8 gives 280 when padding is counted.
        return ignorePad ? maxWidth : (maxWidth - getPaddingLeft() - getPaddingRight());
    }

    public final void setPaddingAbsolute(int left, int top, int right, int bottom) {
        // Same as setMinPadding, but in raw pixels with no dp conversion.
        setPadding(Math.max(getPaddingLeft(), left),
                Math.max(getPaddingTop(), top),
                Math.max(getPaddingRight(), right),
                Math.max(getPaddingBottom(), bottom));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws when the pressed or focused state changes so state-dependent drawing is
        // refreshed.
        invalidate();
    }

    public final void setSpacing(int itemsSpacing) {
        spacing = itemsSpacing;
    }

    public final void setGravity(int horizontalGravity) {
        this.gravity = horizontalGravity;
    }

    public final void setDefaultGravity(int horizontalGravity) {
        defaultGravity = horizontalGravity;
    }

    public final void setMaxWidth(int width) {
        this.maxWidth = width;
        // Reset to default state:
        rows.clear();
        // Makes the next added child open a fresh row, since the old rows were just cleared.
        usedWidth = width;
        gravity = defaultGravity;
        // Removes the children so the child index order again matches the now empty rows list.
        this.removeAllViews();
    }

    public final void enableBorder(int color) {
        hasBorder = true;
        // A view group draws nothing of its own unless told to, so onDraw would be skipped.
        setWillNotDraw(false);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The decorator takes precedence; the border is drawn only when no decorator is set.
        if (decorator != null) {
            this.decorator.draw(canvas, getWidth(), getHeight());
        } else if (hasBorder) {
            // Inset by one pixel so the stroke's right and bottom edges fall inside the view.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rowStart = getPaddingTop();
        // A negative top padding selects vertical centering: with measured height 200 and
        // contentHeight 120, rows start at 40.
        if (getPaddingTop() < 0) {
            rowStart = (this.getMeasuredHeight() - contentHeight) / 2;
        }
        int curIdx = 0;
        for (int i = 0, s = rows.size(); i < s; i++) {
            int[] row = rows.get(i);
            int itemLen = row[0];
            int horizontal = row[1] & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = row[1] & Gravity.VERTICAL_GRAVITY_MASK;
            int rowH = row[3];
            int bottomHeight = row[4];
            int startOffset = row[5];
            int totalEnd = r - l - startOffset - row[6];
            int start = startOffset;
            // With width 300, insets 10 and 10 and row content 200, totalEnd is 280, so centering
            // starts at 50 and right alignment at 90; any other gravity starts at the start inset.
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                start = (totalEnd - row[2]) / 2 + startOffset;
            } else if (horizontal == Gravity.RIGHT) {
                start = totalEnd - row[2] + startOffset;
            }
            for (int j = 0; j < itemLen; j++, curIdx++) {
                View ch = getChildAt(curIdx);
                // Skipped children still consume their index, keeping later rows aligned with
                // their children, but they take no horizontal space.
                if (ch == null || ch.getVisibility() != View.VISIBLE) {
                    continue;
                }
                int w = ch.getMeasuredWidth();
                int h = ch.getMeasuredHeight();
                int gr = 0;
                // A child's own vertical gravity wins; only when it has none does the row's
                // vertical gravity apply.
                LayoutParams lp = ch.getLayoutParams();
                if (lp instanceof LinearLayout.LayoutParams) {
                    gr = ((LinearLayout.LayoutParams) lp).gravity & Gravity.VERTICAL_GRAVITY_MASK;
                }
                if (gr == 0) {
                    gr = vertical;
                }
                int top = rowStart;
                // Positions are relative to the row: rowH is the height above the shared baseline,
                // so with no gravity a child with baseline 15 in a row with rowH 20 starts 5
                // pixels down, and BOTTOM puts its bottom on the baseline.
                if (!bottomAligned) {
                    if (gr == Gravity.CENTER_VERTICAL) {
                        top += (rowH + bottomHeight - h) / 2;
                    } else if (gr == Gravity.BOTTOM) {
                        top += rowH - h;
                    } else if (gr == Gravity.NO_GRAVITY) {
                        if (ch.getBaseline() > 0) {
                            top += rowH - ch.getBaseline();
                        } else {
                            top += rowH - h;
                        }
                    }
                } else {
                    // The same choices measured against the layout's full measured height instead
                    // of the row, still offset from the current row start.
                    if (gr == Gravity.CENTER_VERTICAL) {
                        top += (this.getMeasuredHeight() - h) / 2;
                    } else if (gr == Gravity.BOTTOM) {
                        top += this.getMeasuredHeight() - h;
                    } else if (gr == Gravity.NO_GRAVITY) {
                        if (ch.getBaseline() > 0) {
                            top += this.getMeasuredHeight() - ch.getBaseline();
                        } else {
                            top += this.getMeasuredHeight() - h;
                        }
                    }
                }
                ch.layout(start, top, start + w, top + h);
                start += w;
            }
            // A row whose height is zero does not advance the next row's start.
            if (rowH > 0) {
                rowStart += rowH + bottomHeight + spacing;
            }
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int width = MeasureSpec.getSize(wSpec);
        int height = MeasureSpec.getSize(hSpec);
        int hMode = MeasureSpec.getMode(hSpec);
        int childH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int curIdx = 0;
        int totalHeight = 0;
        int maxW = 0;
        for (int i = 0, s = rows.size(); i < s; i++) {
            int[] row = rows.get(i);
            int itemLen = row[0];
            int endIdx = curIdx + itemLen;
            int h = 0;
            int w = 0;
            int bottomHeight = 0;
            if (itemLen > 0) {
                for (; curIdx < endIdx; curIdx++) {
                    View ch = getChildAt(curIdx);
                    if (ch == null || ch.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    LayoutParams lp = ch.getLayoutParams();
                    if (lp == null) {
                        continue;
                    }
                    // Each child is forced to the width stored in its layout params and left free
                    // in height.
                    ch.measure(MeasureSpec.makeMeasureSpec(lp.width,
                            MeasureSpec.EXACTLY), childH);
                    int mw = ch.getMeasuredWidth();
                    int mh = ch.getMeasuredHeight();
                    int baseline = ch.getBaseline();
                    w += mw;
                    // Heights are split at the baseline: a label of height 16 with baseline 12
                    // beside a 20-pixel view without one gives 20 above and 4 below, a 24-pixel
                    // row.
                    if (baseline > 0) {
                        h = Math.max(h, baseline);
                        bottomHeight = Math.max(bottomHeight, mh - baseline);
                    } else {
                        h = Math.max(h, mh);
                    }
                }
            } else {
                // An empty row still takes the height of the default text size, acting as a blank
                // line.
                h = TextStyle.defaultStyle.getTextSize();
            }
            row[2] = w;
            row[3] = h;
            row[4] = bottomHeight;
            maxW = Math.max(maxW, w);
            totalHeight += h + bottomHeight + spacing;
            curIdx = endIdx;
        }
        // Spacing goes only between rows, so one spacing is taken back after the loop.
        totalHeight -= spacing;
        if (!fixedWidth) {
            // For example widest row 150 plus paddings 5 and 5 gives 160; an AT_MOST spec of 120
            // cuts it to 120, and EXACTLY uses the spec size.
            width = maxW + getPaddingLeft() + getPaddingRight();
            int specWidth = MeasureSpec.getSize(wSpec);
            int wMode = MeasureSpec.getMode(wSpec);
            if (wMode != MeasureSpec.UNSPECIFIED) {
                if (wMode == MeasureSpec.AT_MOST) {
                    width = Math.min(width, specWidth);
                } else {
                    width = specWidth;
                }
            }
        }
        totalHeight += getPaddingTop() + getPaddingBottom();
        // Stored before the minimum height and the spec are applied; onLayout uses it to center
        // the rows.
        contentHeight = totalHeight;
        totalHeight = Math.max(totalHeight, getSuggestedMinimumHeight());
        // AT_MOST caps the content height, EXACTLY replaces it, and UNSPECIFIED keeps it.
        if (hMode == MeasureSpec.AT_MOST) {
            if (totalHeight > height) {
                totalHeight = height;
            }
        } else {
            if (hMode == MeasureSpec.EXACTLY) {
                totalHeight = height;
            }
        }
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                totalHeight);
    }

    /**
     * Aligns children against the full layout height instead of their row.
     */
    public final void enableBottomAlign() {
        bottomAligned = true;
    }

    public final Decorator getDecorator() {
        return decorator;
    }

    /**
     * @return the gravity
     */
    public final int getGravity() {
        return gravity;
    }
}
