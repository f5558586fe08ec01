/*
 * Script-driven container view that keeps child views in ten layers indexed by each child's
 * opacity byte, plus an optional tag lookup table. draw paints the background or an offscreen
 * bitmap, then children from layer 0 to 9 in insertion order with a cheap off-clip test, then its
 * text content and recorded shapes in panel-local coordinates. dispatchEvent walks the same layers
 * in reverse so the topmost handler-bearing child panel under the point gets a touch first,
 * otherwise it runs this panel's own handlers. A focusable child is positioned relative to this
 * panel; any other child uses canvas coordinates when drawn and the untranslated event coordinates
 * when hit-tested.
 */
package com.talbevan.uclient.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ResourceHandler;
import com.talbevan.uclient.data.DrawOp;
import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.expr.FunctionDef;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.NullValue;
import com.talbevan.uclient.expr.lib.ConstExpr;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.Scriptable;

import java.util.Hashtable;
import java.util.Vector;

public final class Panel extends BaseView implements Scriptable {

    /**
     * One Vector per layer index, created on first use; a child's opacity byte picks its layer, so
     * it must be 0..9. Lower layers draw first and are offered events last.
     */
    protected Vector[] layers = new Vector[10];
    /**
     * Maps tag to child for getChild, created with the first tagged child; since Hashtable.put
     * replaces, a later child with the same tag takes over the mapping.
     */
    protected Hashtable children;
    /**
     * Has a zero alpha byte; drawColor blends source-over, so this default leaves the area
     * unchanged until a script sets a colour, which gets alpha 0xff.
     */
    private int backColor = 0xffffff;
    /**
     * Draw operations recorded while there is no buffer and replayed on every draw in panel-local
     * coordinates.
     */
    private Vector shapes;
    private Paint shapePaint;
    /**
     * While present, this bitmap replaces the background fill, and shapes and added views are
     * painted into it at once instead of being kept.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private Paint bufferPaint;
    private TextBlock content;
    /**
     * Per-event-type script functions, used by dispatchEvent only while handlerName is null.
     */
    protected FunctionDef pressHandler, releaseHandler, dragHandler;
    protected String handlerName;
    /**
     * The parent's dispatchEvent only considers child panels with this set; each handler setter
     * turns it on.
     */
    private boolean hasHandlers = false;

    public Panel(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Panel(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Panel(Object tag, int x, int y) {
        this.tag = tag;
        this.x = x;
        this.y = y;
    }

    public Panel(Object tag, int x, int y, int width, int height) {
        this.tag = tag;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * With a buffer the shape is painted once into the bitmap and not kept; without one it is
     * appended to shapes, whose Paint is created alongside the list, and redrawn each frame.
     */
    private void addShape(byte type, int[] param) {
        DrawOp d = new DrawOp(type, param);
        if (buffer == null) {
            if (shapes == null) {
                shapes = new Vector();
                shapePaint = new Paint();
            }
            shapes.addElement(d);
        } else {
            d.draw(bufferCanvas, bufferPaint);
        }
    }

    @Override
    public final void draw(Canvas canvas, int px, int py) {

        // From here px and py are this panel's top-left corner in canvas coordinates.
        px += x;
        py += y;
        if (buffer != null) {
            canvas.drawBitmap(buffer, px, py, null);
        } else {
            // drawColor fills the whole clip, so save, clipRect and restore limit the fill to the
            // width by height area.
            canvas.save();
            canvas.clipRect(px, py, this.width + px, this.height + py);
            canvas.drawColor(backColor);
            canvas.restore();
        }

        // Layer 0 first and each layer in insertion order, so higher layers and later children
        // paint on top.
        for (int i = 0; i < this.layers.length; i++) {
            Vector layer = layers[i];
            if (layer != null) {
                for (int v = 0; v < layer.size(); v++) {

                    BaseView view = (BaseView) layer.elementAt(v);
                    if (view.visible) {
                        int mx = 0, my = 0;
                        // A focusable child's position is relative to this panel; any other child
                        // is placed at its own coordinates on the canvas, ignoring this panel's
                        // offset.
                        if (view.focusable) {
                            mx = px;
                            my = py;
                        }

                        int vx = mx + view.getX();
                        int vy = my + view.getY();
                        // True here means the view may overlap the clip and is drawn.
                        boolean clipped = true;

                        Rect cr = canvas.getClipBounds();
                        int vw = view.getWidth();
                        int vh = view.getHeight();
                        int crr = cr.right, crb = cr.bottom;
                        int vxvwl = vx + vw, vyvhl = vy + vh;
                        int crl = cr.left, crt = cr.top;
                        // A view is skipped only when it lies wholly left of, above, right of or
                        // below the clip bounds; comparisons are strict, so views touching an edge
                        // are drawn, and each test needs a positive size on the side it measures.
                        // Example: clip left 0, view x -50 and width 30 give a right edge of -20 <
                        // 0, so it is skipped.
                        if ((vxvwl > vx && vxvwl < crl)
                                || (vyvhl > vy && vyvhl < crt)
                                || (crr > crl && crr < vx)
                                || (crb > crt && crb < vy)) {
                            clipped = false;
                        }

                        if (clipped)  view.draw(canvas, mx, my);
                    }
                }
            }
        }

        // Content text and shapes draw last, above every layer, with the origin moved to the
        // panel's corner.
        canvas.save();
        canvas.translate(px, py);
        if (content != null)  content.draw(canvas);
        if (shapes != null) {
            for (int i = 0, n = shapes.size(); i < n; i++)
                ((DrawOp) shapes.elementAt(i)).draw(canvas, shapePaint);
        }
        canvas.restore();
    }

    /**
     * Appends child to the layer named by its opacity, registers its tag if it has one, and makes
     * this panel its border so the opacity setters can re-file it; adding the same child twice
     * leaves two entries.
     */
    public final void addChild(BaseView child) {

        if (layers[child.opacity] == null)
            layers[child.opacity] = new Vector();
        layers[child.opacity].addElement(child);
        if (child.tag != null) {
            if (children == null)  children = new Hashtable();
            children.put(child.tag, child);
        }
        child.border = this;
    }

    /**
     * Must run while child.opacity still holds the value it was added under, which is why the
     * opacity setters call it before changing the field; only the first occurrence in the layer is
     * removed.
     */
    public final void removeChild(BaseView child) {
        if (layers[child.opacity] != null)  layers[child.opacity].removeElement(child);
        if (child.tag != null && children != null)  children.remove(child.tag);
    }

    /**
     * Drops every layer and tag mapping; the removed children's border fields are not touched.
     */
    public final void clearChildren() {
        for (int i = 0; i < layers.length; i++)  layers[i] = null;
        if (children != null)  children.clear();
    }

    public final BaseView getChild(Object tag) {
        return children != null ? (BaseView) children.get(tag) : null;
    }

    /**
     * Replaces the element at idx rather than shifting the others; idx must be below the layer's
     * size or Vector throws ArrayIndexOutOfBoundsException, which covers any idx on a freshly
     * created layer. The tag table is not updated.
     */
    public final void insertChild(BaseView v, int idx) {

        if (layers[v.opacity] == null) {
            layers[v.opacity] = new Vector();
        }
        layers[v.opacity].setElementAt(v, idx);
        v.border = this;
    }

    @Override
    public final boolean dispatchEvent(Interpreter interpreter, int type, int x, int y, int transX, int transY) {

        // Highest layer and latest child first, the reverse of draw order, so the panel painted on
        // top is tried first; the first hit child's result is returned without falling back to
        // this panel.
        for (int i = layers.length - 1; i >= 0; i--) {
            if (layers[i] != null) {
                Vector layer = layers[i];
                for (int k = layer.size() - 1; k >= 0; k--) {
                    BaseView child = (BaseView) layer.elementAt(k);
                    if (child instanceof Panel && child.visible && ((Panel) child).hasHandlers) {
                        int cx, cy;
                        // Same coordinate rule as draw. Example: this panel at x 20 holding a
                        // focusable child panel at x 10; a touch at x 45 gives cx 25, inside the
                        // child when its width is at least 15, and the child then reports 15 to
                        // its handler.
                        if (child.focusable) {
                            cx = x - this.x;
                            cy = y - this.y;
                        } else {
                            cx = transX;
                            cy = transY;
                        }
                        // Both edges are inclusive, so a child at x 0 with width 100 accepts cx 0
                        // through 100.
                        if (child.x <= cx && cx <= child.x + child.width
                                && child.y <= cy && cy <= child.y + child.height)
                            return child.dispatchEvent(interpreter, type, cx, cy, transX, transY);
                    }
                }
            }
        }

        try {
            if (handlerName == null) {
                ConstExpr[] operands = new ConstExpr[2];
                // Coordinates passed to the handlers are relative to this panel's corner.
                operands[0] = ScriptEngine.variableFor(x - this.x);
                operands[1] = ScriptEngine.variableFor(y - this.y);
                // Types match ScriptView.onTouchEvent: 1 down, 2 move, 3 up; any other type, or a
                // missing handler, runs nothing yet still returns true.
                switch (type) {
                    case 1: // pressed
                        if (pressHandler != null)
                            pressHandler.invoke(interpreter, this, operands);
                        break;
                    case 3: // released
                        if (releaseHandler != null)
                            releaseHandler.invoke(interpreter, this, operands);
                        break;
                    case 2: // dragged
                        if (dragHandler != null)
                            dragHandler.invoke(interpreter, this, operands);
                }
            } else {
                // The named handler receives the two coordinates as boxed Integers, for every
                // event type.
                Object[] args = new Object[2];
                args[0] = x - this.x;
                args[1] = y - this.y;
                interpreter.callWithArgs(this, handlerName, args);
            }
            return true;
        } catch (Exception ignored) {}
        return false;
    }

    // methodID is the hash code of the called script method's name
    @Override
    public final int invokeInt(Interpreter interpreter, String bookmark, int methodID, Node[] operands) {

        // Unknown IDs throw IllegalArgumentException; invokeObject's default branch lands here
        // too.
        switch (methodID) {
            case -75694436:
                // Adds the operand to this panel's x and keeps climbing while the current view is
                // focusable and has a parent, giving the canvas x that draw gives a local x.
                // Example: operand 5, this.x 10 and focusable, parent x 20 and not focusable: 5 +
                // 10 + 20 = 35.
                int aux = operands[0].evalInt(interpreter);
                BaseView v = this;
                while (true) {
                    aux += v.x;
                    if (v.focusable && v.border != null) {
                        v = v.border;
                    } else {
                        break;
                    }
                }
                return aux;
            case -75694435:
                // Same walk for y.
                aux = operands[0].evalInt(interpreter);
                v = this;
                while (true) {
                    aux += v.y;
                    if (v.focusable && v.border != null) {
                        v = v.border;
                    } else {
                        break;
                    }
                }
                return aux;
            case 1988127675:
                return opacity;
            case 98245361:
                // Works only when the tag is an Integer.
                return ((Integer) tag).intValue();
            case 3169218: // getX()
                return getX();
            case 3169219: // getY()
                return getY();
            case 1966081797:
                // Throws NullPointerException if no content has been set.
                return content.getHeight();
            case 1966081812:
                return content.getWidth();
            case 1968952336: // getWidth()
                return getWidth();
            case 474985501: // getHeight()
                return getHeight();
            case 1970778164:
                // Includes the alpha byte: 0xff00ff00 after setting 0x00ff00, or 0xffffff by
                // default.
                return backColor;
        }
        throw new IllegalArgumentException();
    }

    @Override
    public final Object invokeObject(Interpreter interpreter, String bookmark, int methodID, Node[] operands) {

        switch (methodID) {
            case 96417:
                // With a buffer the view is painted once into the bitmap with origin 0,0 and is
                // not kept as a child, so later changes to it do not show.
                BaseView v = (BaseView) operands[0].eval(interpreter);
                if (buffer == null) {
                    addChild(v);
                } else {
                    v.draw(bufferCanvas, 0, 0);
                }
                return null;
            case -934610812:
                removeChild((BaseView) operands[0].eval(interpreter));
                return null;
            case 1282345597:
                clearChildren();
                return null;
            case 102230:
                return getChild(operands[0].eval(interpreter));
            case 113762:
                // The index operand must evaluate to an Integer.
                insertChild((BaseView) operands[0].eval(interpreter), ((Integer) operands[1].eval(interpreter)).intValue());
                return null;
            case 3526710: // setX(int)
                setX(operands[0].evalInt(interpreter));
                return null;
            case 3526711: // setY(int)
                setY(operands[0].evalInt(interpreter));
                return null;
            case -1180125369:
                return visible ? Boolean.TRUE : Boolean.FALSE;
            case 1984957055:
                visible = ((Boolean) operands[0].eval(interpreter)).booleanValue();
                return null;
            case 543052713:
                // Reference comparison: only the Boolean.TRUE instance makes the panel focusable;
                // anything else clears it.
                focusable = (operands[0].eval(interpreter) == Boolean.TRUE);
                return null;
            case 1397462543:
                // Removed under the old opacity and re-added under the new one so the parent's
                // layers stay indexed by opacity; the panel becomes the last, topmost child of its
                // new layer.
                byte opacity = (byte) operands[0].evalInt(interpreter);
                if (border != null) {
                    border.removeChild(this);
                    this.opacity = opacity;
                    border.addChild(this);
                } else {
                    this.opacity = opacity;
                }
                return null;
            case -775196504:
                int bcol = operands[0].evalInt(interpreter);
                // -1 restores the default; any other value is forced opaque, so 0x00ff00 becomes
                // 0xff00ff00.
                if (bcol == -1) {
                    this.backColor = 0xffffff;
                } else {
                    this.backColor = 0xff << 24 | bcol;
                }
                return null;
            case 1875222623:
                // Without a buffer this discards the recorded shapes; with one it fills the whole
                // bitmap in bufferPaint's current colour, white when the buffer was created.
                if (buffer == null) {
                    shapes = null;
                    shapePaint = null;
                } else {
                    bufferPaint.setStyle(Paint.Style.FILL);
                    bufferCanvas.drawRect(0, 0, width, height, bufferPaint);
                }
                return null;
            case 260368425:
                setHeight(operands[0].evalInt(interpreter));
                return null;
            case 1407839876:
                setWidth(operands[0].evalInt(interpreter));
                return null;
            case -729134585:
                // The shape calls differ only in the type code handed to DrawOp; all their
                // operands are evaluated to ints as the shape's parameters.
                addShape((byte) 4, interpreter.evalInts(operands));
                return null;
            case 1389555745:
                addShape((byte) 2, interpreter.evalInts(operands));
                return null;
            case -827125928:
                addShape((byte) 1, interpreter.evalInts(operands));
                return null;
            case 1912970862:
                addShape((byte) 5, interpreter.evalInts(operands));
                return null;
            case -854820401:
                addShape((byte) 6, interpreter.evalInts(operands));
                return null;
            case -1071426792:
                // Creates a new buffer at the current size, replacing any earlier one; width and
                // height must be positive or createBitmap throws. Shapes already in shapes keep
                // being replayed.
                buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bufferCanvas = new Canvas(buffer);
                bufferPaint = new Paint();
                bufferPaint.setColor(0xffffffff);
                return null;
            case -826951352:
                addShape((byte) 3, interpreter.evalInts(operands));
                return null;
            case -1329142020:
                // Returns to background fill and shape recording; whatever was drawn into the
                // buffer is lost.
                buffer = null;
                bufferCanvas = null;
                bufferPaint = null;
                return null;
            case 109327613:
                tag = operands[0].eval(interpreter);
                return tag;
            case 98245361:
                return tag;
            case 1984984239:
                // Three operands build a new TextBlock wrapped to the panel's current width and
                // pass it to requestFont with the font name; one operand installs a TextBlock
                // directly, or clears content when it is the script null value.
                if (operands.length == 3) {
                    String text = operands[0].eval(interpreter).toString();
                    String fontName = operands[1].eval(interpreter).toString();
                    byte align = (byte) operands[2].evalInt(interpreter);
                    ResourceHandler ih = Launcher.getImageCache();
                    content = new TextBlock(ih.getDefaultStyle(), text, align, width);
                    content.setPadding(0, 2, 0, 0);
                    ih.requestFont(fontName, content);
                } else {
                    Object rt = operands[0].eval(interpreter);
                    if (NullValue.INSTANCE.equals(rt)) {
                        content = null;
                    } else {
                        content = (TextBlock) rt;
                    }
                }
                return null;
            case -1013139888:
                // Setting any handler makes this panel a target for its parent's dispatchEvent.
                dragHandler = (FunctionDef) operands[0].eval(interpreter);
                hasHandlers = true;
                return null;
            case 3415258:
                releaseHandler = (FunctionDef) operands[0].eval(interpreter);
                hasHandlers = true;
                return null;
            case -1339721308:
                pressHandler = (FunctionDef) operands[0].eval(interpreter);
                hasHandlers = true;
                return null;
            case 1969426795:
                try {
                    // Runs the named handler with no arguments; any exception is swallowed.
                    interpreter.call(this, this.handlerName);
                } catch (Exception ignored) {
                }
                return null;
            case -1349761029:
                // Once set, the name takes precedence over the three FunctionDef handlers in
                // dispatchEvent.
                handlerName = operands[0].eval(interpreter).toString();
                hasHandlers = true;
                return null;
            case 182549637:
                // Same identity test as focusable: only Boolean.TRUE enables dispatch to this
                // panel.
                if (operands[0].eval(interpreter) == Boolean.TRUE) {
                    hasHandlers = true;
                } else {
                    hasHandlers = false;
                }
                return null;
            default:
                return this.invokeInt(interpreter, bookmark, methodID, operands);
        }
    }
}
