/*
 * Turns markup into WrappedText and ImageItem children of a TextItem, with MarkupParser calling
 * back onText, onOpenTag and onCloseTag. Open tags set flags and saved attributes (bold, italic,
 * underline, link, font, vertical offset) that hold until the matching close tag. Each text chunk
 * is styled from the state in force when it arrives. start resets the style fields and parses, so
 * one handler can serve several texts in turn. Alignment markers and line breaks are added
 * directly as children.
 */
package com.talbevan.uclient;

import com.talbevan.uclient.markup.MarkupListener;
import com.talbevan.uclient.markup.MarkupParser;
import com.talbevan.uclient.ui.Alignment;
import com.talbevan.uclient.ui.ClientStyle;
import com.talbevan.uclient.ui.ImageItem;
import com.talbevan.uclient.ui.TextItem;
import com.talbevan.uclient.ui.WrappedText;
import com.talbevan.uclient.ui2.TextStyle;

import java.util.Map;

public final class StyledTextHandler implements MarkupListener {
    private boolean bold;
    private boolean italic;
    private boolean underline;
    /**
     * True between a and /a; text then gets link styling and linkHref as its command.
     */
    private boolean inLink;
    private boolean inFont;
    /**
     * Records whether the open font tag began inside a link; only then does its color override the
     * link color.
     */
    private boolean savedInLink;
    private String linkHref;
    private String linkColor;
    /**
     * Kept as raw attribute text; size is parsed as decimal and colors as hex when text arrives,
     * not when the tag opens.
     */
    private String fontSize;
    private String fontColor;
    private int valign;        // vertical alignment for following items
    private final MarkupParser parser = new MarkupParser(this);
    private TextItem sink;

    /**
     * Hex text such as "ff0000" parses to 0xFF0000 before ClientStyle.toArgb converts it.
     */
    private static int parseColor(final String hex) {
        return ClientStyle.toArgb(Integer.parseInt(hex, 16));
    }

    @Override
    public final void onText(final String chunk) {
        int fg = sink.getStyle().getTextColor();
        // Plain text without a font size passes size 0.
        int sizePx = 0;
        boolean hasSize = false;

        // Font attributes apply only while a font or c tag is open.
        if (inFont) {
            if (fontSize != null) {
                sizePx = Integer.parseInt(fontSize);
                hasSize = true;
            }
            if (fontColor != null) {
                fg = parseColor(fontColor);
            }
        }

        final WrappedText wt;
        if (inLink) {
            // Link color: a font color opened inside the link, else the link's
            // own color, else the skin's link color.
            int linkFg;
            // Example: an a tag with color 00ff00 around a font tag with color ff0000 gives
            // ff0000. A font tag opened before the a tag falls back to the a tag's color or the
            // style's link color, because savedInLink was false when the font opened.
            if (savedInLink && (fontColor != null)) {
                linkFg = parseColor(fontColor);
            } else if (linkColor != null) {
                linkFg = parseColor(linkColor);
            } else {
                linkFg = sink.getStyle().getLinkColor();
            }
            final TextStyle ts;
            // Links always pass true as the last TextStyle argument, where plain text passes
            // underline; without a font size they pass 1 rather than 0.
            if (hasSize) {
                ts = new TextStyle(sizePx, linkFg, bold, italic, true);
            } else {
                ts = new TextStyle(1, linkFg, bold, italic, true);
            }
            wt = new WrappedText(sink.getStyle(), chunk, ts);
            wt.setCommand(linkHref);
            wt.setOffsetY(valign);
            sink.addChild(wt);
        } else {
            final TextStyle ts;
            ts = new TextStyle(sizePx, fg, bold, italic, underline);
            wt = new WrappedText(sink.getStyle(), chunk, ts);
            wt.setOffsetY(valign);
            sink.addChild(wt);
        }
    }

    /**
     * Resets parser state and parses {@code markup} into {@code sink}.
     */
    public final void start(final String markup, final TextItem sink) {
        this.sink = sink;
        bold = false;
        italic = false;
        underline = false;
        inLink = false;
        inFont = false;
        linkHref = null;
        linkColor = null;
        fontSize = null;
        fontColor = null;
        valign = 0;
        parser.parse(markup);
    }

    @Override
    public final void onOpenTag(final String name,
                                final Map<String, String> attrs,
                                final String[] values) {

        if ("b".equals(name)) {
            bold = true;
        } else if ("i".equals(name)) {
            italic = true;
        } else if ("u".equals(name)) {
            underline = true;
        } else if ("br".equals(name)) {
            sink.addChild(Alignment.NEWLINE);
        } else if ("p".equals(name)) {
            sink.addChild(Alignment.NEWLINE);
            // The paragraph indent uses TextStyle.defaultStyle, ignoring the current bold, italic
            // and color state.
            final WrappedText wt = new WrappedText(sink.getStyle(), "   ", TextStyle.defaultStyle);
            sink.addChild(wt);
        } else if ("left".equals(name)) {
            sink.addChild(Alignment.LEFT);
        } else if ("center".equals(name)) {
            sink.addChild(Alignment.CENTER);
        } else if ("right".equals(name)) {
            sink.addChild(Alignment.RIGHT);
        } else if ("top".equals(name)) {
            // The offset is stored and passed unchanged to setOffsetY for text and setState for
            // images that follow.
            valign = 48;
        } else if ("vcenter".equals(name)) {
            valign = 16;
        } else if ("bottom".equals(name)) {
            valign = 80;
        } else if ("baseline".equals(name)) {
            valign = 0;
        } else if ("a".equals(name)) {
            inLink = true;
            linkHref = attrs.get("href");
            linkColor = attrs.get("color");
        } else if ("font".equals(name)) {
            inFont = true;
            // Captured when the font tag opens; a link opened later does not change it.
            savedInLink = inLink;
            fontSize = attrs.get("size");
            fontColor = attrs.get("color");
        } else if ("img".equals(name)) {
            final String src = attrs.get("src");
            final String href = attrs.get("href");
            final String rx = attrs.get("rx");
            final String ry = attrs.get("ry");
            final String rw = attrs.get("rw");
            final String rh = attrs.get("rh");
            final String w = attrs.get("w");
            final String h = attrs.get("h");
            // Both flags are true only for the exact value "1".
            final boolean border = "1".equals(attrs.get("border"));
            final boolean nobaseline = "1".equals(attrs.get("nobaseline"));

            final ImageItem item;
            item = new ImageItem(-1, sink.getStyle(), false, border);
            // Display bounds come from w and h, while rw and rh only select the source rectangle.
            item.setBounds(w, h);
            item.setImageRect(rx, ry, rw, rh);
            item.setAction(href);
            item.setEnabledFlag(nobaseline);

            item.setState(valign);

            Launcher.getImageCache().loadImage(src, item);
            sink.addChild(item);
        } else if ("g".equals(name) || "gb".equals(name)) {
            final int rx, ry, rw, rh;
            // Positional hex values: 0 to 3 are the source x, y, width and height, and 5 is the
            // source; the width and height also set the bounds.
            rx = Integer.parseInt(values[0], 16);
            ry = Integer.parseInt(values[1], 16);
            rw = Integer.parseInt(values[2], 16);
            rh = Integer.parseInt(values[3], 16);
            final String src = values[5];

            final ImageItem item;
            item = new ImageItem(-1, sink.getStyle(), false, false);
            item.setBounds(rw, rh);
            item.setImageRect(rx, ry, rw, rh);
            item.setEnabledFlag("gb".equals(name));

            item.setState(valign);

            Launcher.getImageCache().loadImage(src, item);
            sink.addChild(item);
        } else if ("c".equals(name)) {
            // c reuses the font state with values[0] as color and sets no size; onCloseTag has no
            // c case, so the color holds until /font or start.
            inFont = true;
            fontColor = values[0];
        }
    }

    @Override
    public final void onCloseTag(final String name) {
        if ("b".equals(name)) {
            bold = false;
        } else if ("i".equals(name)) {
            italic = false;
        } else if ("u".equals(name)) {
            underline = false;
        } else if ("a".equals(name)) {
            // Clears all link state; overlapping a tags are not counted, so the first /a ends link
            // styling.
            inLink = false;
            savedInLink = false;
            linkHref = null;
            linkColor = null;
        } else if ("font".equals(name)) {
            // Clears both font attributes at once; there is no stack, so closing an inner font tag
            // also drops an outer one's size and color.
            inFont = false;
            fontSize = null;
            fontColor = null;
        }
    }
}
