/*
 * Script-controllable view that draws either an image or text through one Positionable delegate.
 * Image constructors create a PlacedImage and request the named image from the image cache, with
 * this view as the Attachable target; text constructors create a TextRenderer whose colour is
 * forced opaque. Drawing and position go straight to the delegate. Scripts call in through
 * invokeObject and invokeInt, keyed by method-name hash codes, and unmatched object calls fall
 * through to the int table.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.Scriptable;
import com.talbevan.uclient.ui2.TextStyle;

public final class ComponentView extends BaseView implements Attachable, Scriptable {

    /**
     * Image constructors store a PlacedImage and text constructors a TextRenderer; the PlacedImage
     * casts below depend on which one it is.
     */
    private Positionable delegate;
    /**
     * Volatile, so a value written by attachSource on one thread is seen by isReady on another.
     */
    private volatile boolean ready;

    public ComponentView(String imageName) {
        delegate = new PlacedImage(0, 0, false, 0, 0, 0, 0);
        Launcher.getImageCache().loadImage(imageName, this);
    }

    public ComponentView(String imageName, int originX, int originY, int clipX, int clipY) {
        delegate = new PlacedImage(0, 0, false, originX, originY, clipX, clipY);
        Launcher.getImageCache().loadImage(imageName, this);
    }

    public ComponentView(String imageName,
            int offsetX, int offsetY, int originX, int originY, int clipX, int clipY) {
        delegate = new PlacedImage(offsetX, offsetY, false, originX, originY, clipX, clipY);
        Launcher.getImageCache().loadImage(imageName, this);
    }

    public ComponentView(String imageName, int offsetX,
            int offsetY, int originX, int originY, int clipX, int clipY, boolean mirror) {
        delegate = new PlacedImage(offsetX, offsetY, mirror, originX, originY, clipX, clipY);
        Launcher.getImageCache().loadImage(imageName, this);
    }

    public ComponentView(String text, byte align, int rgbColor) {
        // OR-ing 0xff << 24 sets full alpha: rgbColor 0x336699 becomes 0xff336699.
        TextStyle ts = new TextStyle(align, 0xff << 24 | rgbColor, (byte) 0);
        delegate = new TextRenderer(text, 0, 0, ts, (byte) 0, (byte) 0);
    }

    public ComponentView(String text, int x, int y, int rgbColor, byte alignH, byte alignV, byte font, byte lineSpacing) {
        TextStyle ts = new TextStyle(alignH, 0xff << 24 | rgbColor, alignV);
        delegate = new TextRenderer(text, x, y, ts, font, lineSpacing);
    }

    public ComponentView(String text, byte alignH, byte alignV, byte font, byte lineSpacing) {
        // No colour argument, so the text is opaque black, 0xff000000.
        TextStyle ts = new TextStyle(alignH, 0xff << 24, alignV);
        delegate = new TextRenderer(text, 0, 0, ts, font, lineSpacing);
    }

    @Override
    public final void draw(Canvas g, int px, int py) {
        delegate.draw(g, px, py);
    }

    public final boolean isReady() {
        return ready;
    }

    /**
     * Only image-backed views can take this call; ready becomes false when the image reports
     * isFromBitmap.
     */
    @Override
    public final void attachSource(CachedImage ci) {
        ((PlacedImage) delegate).attachSource(ci);
        ready = !ci.isFromBitmap();
    }

    // idx is the hash code of the called script method's name
    @Override
    public final int invokeInt(Interpreter o, String v, int idx, Node[] p) {

        switch (idx) {
            case 474985501: // getHeight()
                PlacedImage pi = (PlacedImage) delegate;
                // Uses the clip height when a clip width is set, otherwise the whole drawable's
                // height; assumes an image delegate.
                return pi.getClipWidth() != 0 ? pi.getClipHeight() : pi.getDrawableHeight();
            case 3169218: // getX()
                return getX();
            case 3169219: // getY()
                return getY();
            case 1968952336: // getWidth()
                pi = (PlacedImage) delegate;
                return pi.getClipHeight() != 0 ? pi.getClipWidth() : pi.getDrawableWidth();
            case 98245361:
                // Unboxes the tag, so it works only when the tag is an Integer.
                return ((Integer) tag).intValue();
            case 1988127675:
                return opacity;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public final Object invokeObject(Interpreter o, String v, int idx, Node[] p) {

        switch (idx) {
            case 109327613:
                tag = p[0].eval(o);
                return tag;
            case 98245361:
                return tag;
            case 1984957055:
                visible = ((Boolean) p[0].eval(o)).booleanValue();
                return null;
            case -1180125369:
                return visible ? Boolean.TRUE : Boolean.FALSE;
            case 590631156:
                // Reloads an image by name for an image view, or replaces the text of a text view.
                String imageName = p[0].eval(o).toString();
                if (delegate instanceof PlacedImage) {
                    Launcher.getImageCache().loadImage(imageName, this);
                } else if (delegate instanceof TextRenderer) {
                    ((TextRenderer) delegate).setText(imageName);
                }
                return null;
            case 1397462543:
                byte opacity = (byte) p[0].evalInt(o);
                // The parent Panel files children under layers[opacity], so the view leaves under
                // its old value and rejoins under the new one, ending up last and topmost in that
                // layer; a value outside 0..9 makes addChild throw ArrayIndexOutOfBoundsException.
                if (border != null) {
                    border.removeChild(this);
                    this.opacity = opacity;
                    border.addChild(this);
                } else {
                    this.opacity = opacity;
                }
                return null;
            case 3526710: // setX(int)
                setX(p[0].evalInt(o));
                return null;
            case 3526711: // setY(int)
                setY(p[0].evalInt(o));
                return null;
            default:
                // Int results come back auto-boxed as Integer.
                return invokeInt(o, v, idx, p);
        }
    }

    @Override
    public final int getX() {
        // Panel.draw reads children through getX and getY, so the delegate's position decides
        // where this view appears.
        return delegate.getX();
    }

    @Override
    public final int getY() {
        return delegate.getY();
    }

    @Override
    public final void setX(int x) {
        delegate.setX(x);
    }

    @Override
    public final void setY(int y) {
        delegate.setY(y);
    }
}
