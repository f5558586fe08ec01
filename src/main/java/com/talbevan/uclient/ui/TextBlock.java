/*
 * A group view that turns a string into TextRun children once a BitmapFont arrives through
 * onSelected; until then placeIn adds nothing. In flow mode, from the first constructor, the width
 * comes from the parent's inner width on each placeIn. In fixed mode, from the second constructor,
 * the block clears, rebuilds, measures and lays itself out at its given width. Both paths call the
 * session store's start with the text and this block, then place the children into this view.
 * layoutText and appendImage return the x they reach so the next piece can continue the line.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui2.FlowLayout;

public final class TextBlock extends GroupView implements SelectionListener {
    private final String text;
    private boolean wrap;
    
    private int lineHeight;
    private int maxLineWidth;
    private long id;
    private int linkColor;
    private String linkUrl;
    private BitmapFont font;
    private Paint highlightPaint;
    private ContentPanel handler;
    private final boolean fixedWidth;
    private int width;
    
    public TextBlock(int align, ClientStyle theme, String text, int wrap) {
        super(align, theme, true);
        this.text = text;
        this.wrap = (wrap == 2);
        this.fixedWidth = false;
        
        setTag(this);
    }

    public TextBlock(ClientStyle theme, String text, int wrap, int width) {
        super(-1, theme, true);
        this.text = text;
        this.wrap = (wrap == 2);
        if (width < 0) {
            // A negative width becomes a very large one, so lines practically never break for
            // width.
            width = 0x3fffffff;
        }
        this.width = width;
        this.fixedWidth = true;
        
        setTag(this);
    }

    private void addRun(String text, int fromIndex, int toIndex, int color, int textWidth, int y) {
        TextRun run = new TextRun(text, fromIndex, toIndex, font, color, textWidth);
        run.setBaseline(y);
        addChild(run);
        maxLineWidth = Math.max(maxLineWidth, textWidth);
    }

    public int appendImage(ImageItem img, int imageWidth, int x) {
        // An image that would pass the line width starts a new line. With a 180-pixel line, x 150
        // and a 40-pixel image, x becomes 0 and the return value is 40.
        if (x + imageWidth > width - getPaddingLeft() - getPaddingRight()) {
            x = 0;  // Break line
        }
        
        x += imageWidth;
        
        addChild(img);
        
        return x;
    }

    /**
     * Splits the text into runs that fit the line width, breaking after
     * the last space when wrapping is on, and returns the resulting x.
     */
    public int layoutText(String text, int color, int x, int y) {
        int runFrom = 0;
        int lastSpacePos = -1;
        int lastSpaceX = 0;
        
        final int line_width = width - getPaddingLeft() - getPaddingRight();        
        // The first run is measured from the starting x, since the text may begin partway along a
        // line; later lines start at 0.
        int lastLineStart = x;

        for (int i = 0; i < text.length(); ++i) {
            final char ch = text.charAt(i);
            final int v = font.advanceOf(ch);
            
            if (x + v > line_width) {
                if (wrap && lastSpacePos >= 0) {
                    // Take every advance as 10, a 50-pixel line and "ab cd ef". The space at index
                    // 5 overflows, so "ab " becomes a run of width 30, including its space. x
                    // restarts at 50 - 30 + 10 = 30, which counts "cd" and the space. The tail "cd
                    // ef" then ends as a 50-pixel run.
                    addRun(text, runFrom, lastSpacePos, color, lastSpaceX - lastLineStart, y);
                    lastLineStart = 0;
                    x = x - lastSpaceX + v;
                    runFrom = lastSpacePos;
                    lastSpacePos = -1;
                } else {
                    // With no usable space, the run breaks just before the overflowing character,
                    // which opens the next line.
                    addRun(text, runFrom, i, color, x - lastLineStart, y);
                    lastLineStart = 0;
                    runFrom = i;
                    x = v;
                }
            } else {
                x += v;
            }
            
            if (ch == ' ') {
                lastSpacePos = i + 1;
                lastSpaceX = x;
            }
        }
        
        // Emits the remaining text as the last run; the returned x lets the next call continue the
        // same line.
        if (runFrom < text.length()) {
            addRun(text, runFrom, text.length(), color, x - lastLineStart, y);
        }

        return x;
    }

    public void setLinkInfo(String url, int color) {
        linkUrl = url;
        linkColor = color;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public String getText() {
        return text;
    }

    public void setHighlight(int highlightColor) {
        setWillNotDraw(false);
        setFocusable(true);
        
        highlightPaint = new Paint();
        highlightPaint.setColor(highlightColor);
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int h) {
        lineHeight = h;
    }

    public void setItemId(long id) {
        this.id = id;
    }

    public void setHandler(ContentPanel handler) {
        this.handler = handler;
    }

	@Override
	public void onSelected(BitmapFont font) {
		this.font = font;

        if (fixedWidth) {
			clear();
	        setMaxWidth(width);
	        setMinimumWidth(width);
	        
	        Launcher.getSessionStore().start(text, this);
            super.placeIn(this);
    		// Measured with the fixed width as an upper bound and with unbounded height, then laid
    		// out at the origin, so the block has a size without waiting for a parent layout pass.
    		measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

            handler = Launcher.getController().getActiveScreen();
            if (handler != null) {
                handler.invalidateBar();
            }
		} else {
			// Flow mode does no layout here; it asks the handler, or the controller when no
			// handler is set, to refresh the screen.
			if (handler != null) {
				handler.refresh();
			} else {
				Launcher.getController().updateActiveScreen();
			}
	    }
	}

	@Override
	public void placeIn(FlowLayout layout) {
		if (font != null) {
			width = layout.getInnerWidth();
			clear();
			// Clearing the children and the widest-line record first stops a repeated placeIn from
			// stacking runs from earlier passes.
			maxLineWidth = 0;
	        setMaxWidth(width);
	        
	        Launcher.getSessionStore().start(text, this);
            super.placeIn(this);
            layout.addMeasuredView(this);
		}
	}

	public int getContentWidth() {
        return maxLineWidth;
    }

    @Override
    public int getBaseline() {
        // The baseline is the font height minus its ascent, for example 16 - 12 = 4; without a
        // font the view's default is used.
        return font != null ? font.getHeight() - font.getAscent() : super.getBaseline();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The highlight shows only while pressed and only after setHighlight. It is drawn before
        // the children, so the text stays on top.
        if (isPressed() && highlightPaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    public int getMinWidth() {
        return getMaxWidth() / 3;
    }

    @Override
    public int getMaxWidth() {
        return Launcher.getVisibleWidth();
    }

    public String toHtml() {
        String url = null;
        if (linkUrl != null) {
            Launcher.getTextHandler();
            url = linkUrl.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace(" ", "&nbsp;")
                    .replace("\"", "&quot;").replace("\u00a9", "&copy;").replace("\u00ae", "&reg;");
        }
        // Only the color's low 24 bits are used: 0xff3366cc gives 3366cc.
        return "<font color=\"" + Integer.toHexString(linkColor & 0xffffff)
               + "\">" + url + "</font>";
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public long getItemId() {
        return id;
    }
    
}
