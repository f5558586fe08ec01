/*
 * Feeds markup from MarkupParser into a TextBlock, keeping a running horizontal offset that each
 * appended text run or image returns. start resets color, offset, vertical alignment and the n
 * flag, then parses. The parser calls back onText, onOpenTag and onCloseTag, which lay out text,
 * append images and alignment markers, and change the color or alignment used for what follows.
 * start must run before any callback, since it sets layout.
 */
package com.talbevan.uclient;

import com.talbevan.uclient.markup.MarkupListener;
import com.talbevan.uclient.markup.MarkupParser;
import com.talbevan.uclient.ui.Alignment;
import com.talbevan.uclient.ui.ClientStyle;
import com.talbevan.uclient.ui.ImageItem;
import com.talbevan.uclient.ui.TextBlock;

import java.util.Map;

public final class HtmlTextHandler implements MarkupListener {
    private final MarkupParser parser = new MarkupParser(this);
    /**
     * Set between n and /n; while set, each text chunk is also passed to setLinkInfo with the
     * current color.
     */
    private boolean suppressText;
    private int color;
    /**
     * Returned by each layoutText or appendImage call and fed into the next, so items continue
     * from where the previous one ended.
     */
    private int offset;
    private int valign;             // vertical alignment for following images
    private TextBlock layout;

    public HtmlTextHandler() {
    }

    @Override
    public final void onText(final String chunk) {
        if (suppressText) {
            layout.setLinkInfo(chunk, color);
        }
        // Text is laid out even when suppressText is set; the flag only adds the setLinkInfo call.
        offset = layout.layoutText(chunk, color, offset, valign);
    }

    public final void start(final String html, final TextBlock dst) {
        layout = dst;
        // Color starts at the style's text color and goes back to it on /c or /font; there is no
        // stack, so a close tag restores this default rather than an outer tag's color.
        color = layout.getStyle().getTextColor();
        suppressText = false;
        offset = 0;
        valign = 0;
        parser.parse(html);
    }

    @Override
    public final void onOpenTag(final String name,
                                final Map<String, String> attrs,
                                final String[] values) {

        // Compact image tags carry positional hex values: values[0] to values[3] are the source x,
        // y, width and height, and values[5] is the source; values[4] is not read. Example: 10,
        // 20, 8, 8 give a rect at x=16, y=32, 8 by 8. gb differs from g only by
        // setEnabledFlag(true).
        if ("g".equals(name) || "gb".equals(name)) {
            final int rx, ry, rw, rh;
            rx = Integer.parseInt(values[0], 16);
            ry = Integer.parseInt(values[1], 16);
            rw = Integer.parseInt(values[2], 16);
            rh = Integer.parseInt(values[3], 16);
            final String src = values[5];

            final ImageItem item;
            item = new ImageItem(-1, layout.getStyle(), false, false);
            item.setBounds(rw, rh);
            item.setImageRect(rx, ry, rw, rh);
            item.setEnabledFlag("gb".equals(name));

            item.setState(valign);

            Launcher.getImageCache().loadImage(src, item);
            // The source width rw, which is also the display width, advances the offset.
            offset = layout.appendImage(item, rw, offset);
        } else if ("c".equals(name)) {
            // values[0] is parsed as hex and converted by ClientStyle.toArgb; it holds until /c or
            // start.
            color = ClientStyle.toArgb(Integer.parseInt(values[0], 16));
        } else if ("n".equals(name)) {
            suppressText = true;
        } else if ("w".equals(name)) {
            layout.setWrap(true);
        } else if ("~w".equals(name)) {
            layout.setWrap(false);
        } else if ("br".equals(name)) {
            layout.addChild(Alignment.NEWLINE);
        } else if ("p".equals(name)) {
            layout.addChild(Alignment.NEWLINE);
            // A paragraph is a newline followed by a three-space indent in the current color, laid
            // out with alignment 0.
            offset = layout.layoutText("   ", color, offset, 0);
        } else if ("left".equals(name)) {
            layout.addChild(Alignment.LEFT);
        } else if ("center".equals(name)) {
            layout.addChild(Alignment.CENTER);
        } else if ("right".equals(name)) {
            layout.addChild(Alignment.RIGHT);
        } else if ("top".equals(name)) {
            // These alignment values are stored and passed unchanged to setState for images and to
            // layoutText for text that follows, until another alignment tag or start.
            valign = 48;
        } else if ("vcenter".equals(name)) {
            valign = 16;
        } else if ("bottom".equals(name)) {
            valign = 80;
        } else if ("baseline".equals(name)) {
            valign = 0;
        } else if ("img".equals(name)) {
            final String src = attrs.get("src");
            final String href = attrs.get("href");
            final String rx = attrs.get("rx");
            final String ry = attrs.get("ry");
            final String rw = attrs.get("rw");
            final String rh = attrs.get("rh");
            final String nobaseline = attrs.get("nobaseline");

            final ImageItem item;
            item = new ImageItem(-1, layout.getStyle(), false, false);
            item.setBounds(rw, rh);
            item.setImageRect(rx, ry, rw, rh);
            item.setAction(href);
            // The flag is true only when nobaseline is exactly "1".
            item.setEnabledFlag("1".equals(nobaseline));

            item.setState(valign);

            Launcher.getImageCache().loadImage(src, item);
            // rw is decimal here, unlike the hex values of g tags; a missing rw advances the
            // offset by 0.
            final int width = (rw != null) ? Integer.parseInt(rw) : 0;
            offset = layout.appendImage(item, width, offset);
        } else if ("font".equals(name)) {
            final String c = attrs.get("color");
            if (c != null) {
                color = ClientStyle.toArgb(Integer.parseInt(c, 16));
            }
        }
    }

    @Override
    public final void onCloseTag(final String name) {
        // Close tags other than n, c and font are ignored.
        if ("n".equals(name)) {
            suppressText = false;
        } else if ("c".equals(name)) {
            color = layout.getStyle().getTextColor();
        } else if ("font".equals(name)) {
            color = layout.getStyle().getTextColor();
        }
    }
}
