/*
 * Draws text from one atlas bitmap. Each character of the tile set's name maps to a cell, and
 * glyphFor substitutes the blank glyph for characters with no cell. drawText clips the canvas to
 * each cell and blits the atlas shifted beneath it. advanceOf returns the same width-plus-spacing
 * step that drawText moves by, so measured and drawn widths agree. Tile sets of type 0 keep only
 * the alpha mask, which is tinted on each call.
 */
package com.talbevan.uclient.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.talbevan.uclient.protocol.TileSet;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.Scriptable;

import java.util.HashMap;
import java.util.Map;

public final class BitmapFont implements Scriptable {
    private short[] blankGlyph;
    private final Bitmap bitmap;
    private final boolean alphaOnly;
    private final int height;
    private final int ascent;
    private Paint paint;
    
    // Each glyph is { originX, originY, width, spacing }
    private final Map<Character, short[]> glyphs = new HashMap<Character, short[]>();

    public BitmapFont(TileSet tiles, Bitmap bitmap) {
        this.alphaOnly = tiles.getType() == 0;
        this.height = tiles.getMode();
        this.ascent = tiles.getTier();
        
        loadGlyphs(tiles);
        
        if (alphaOnly) {
            paint = new Paint();
            // extractAlpha yields a mask bitmap, and when it is drawn with a Paint it takes that
            // paint's color; this is how drawText applies the requested color. The paint exists
            // only in this branch and is used only when alphaOnly is true.
            this.bitmap = bitmap.extractAlpha();
        } else {
            this.bitmap = bitmap;
        }
    }

    private void loadGlyphs(TileSet tiles) {
        final char[] chars = tiles.getName().toCharArray();
        final short blankIndex = tiles.getLevel();
        final short[] ox = tiles.getOriginX();
        final short[] oy = tiles.getOriginY();
        final byte[] width = tiles.getTerrain();
        final byte[] spacing = tiles.getCollision();
        
        // The name's characters and the four arrays are read in parallel by index, and a repeated
        // character keeps the entry from its last position. Width and spacing bytes are widened
        // with their sign, so each ranges from -128 to 127.
        for (int i = 0; i < chars.length; ++i) {
            short[] v = { ox[i], oy[i], width[i], spacing[i] };
            glyphs.put(chars[i], v);
            if (blankIndex == i) {
                blankGlyph = v;
            }
        }
    }

    private short[] glyphFor(char ch) {
        final short[] result = glyphs.get(ch);
        return result == null ? blankGlyph : result;
    }

    @Override
    public int invokeInt(Interpreter ip, String sig, int methodId, Node[] args) {
        int value = 0;
        switch (methodId) {
            case 474985501:
                return height;
                
            case -1518059467:
                // Sums advanceOf over the argument's string form: for "ab" with advances 6 and 5
                // the result is 11.
                final String s = args[0].eval(ip).toString();
                for (int i = 0; i < s.length(); ++i) {
                    final char ch = s.charAt(i);
                    value += advanceOf(ch);
                }
                break;
                
            default:
                throw new IllegalArgumentException();
        }
        return value;
    }

    public void drawText(Canvas canvas, String text, int start, int end, int color) {
        int x = 0;
        
        for (int i = start; i < end; ++i) {
            final char ch = text.charAt(i);
            final short[] v = glyphFor(ch);
            
            final short ox = v[0];
            final short oy = v[1];
            final short dx = v[2];
            final short dw = v[3];
            
            canvas.save();
            canvas.clipRect(x, 0, x + dx, height);

            if (alphaOnly) {
                paint.setColor(color);
                // Shifting the atlas by the origin puts the glyph at x. With originX 40, width 6
                // and x 10, the atlas lands at -30 and the clip keeps columns from 10 up to 16.
                canvas.drawBitmap(bitmap, x - ox, -oy, paint);
            } else {
                canvas.drawBitmap(bitmap, x - ox, -oy, null);
            }

            canvas.restore();
            x += dx + dw;
        }
    }

    public int advanceOf(char ch) {
        final short[] v = glyphFor(ch);
        final short width = v[2];
        final short spacing = v[3];
        return width + spacing;
    }

    public int getHeight() {
        return height;
    }

    public int getAscent() {
        return ascent;
    }

    @Override
    public Object invokeObject(Interpreter ip, String sig, int methodId, Node[] args) {
        return invokeInt(ip, sig, methodId, args);
    }
}
