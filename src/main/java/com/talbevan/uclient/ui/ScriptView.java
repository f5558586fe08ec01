/*
 * Android View that hosts a fixed-size root Panel and bridges platform input to the active
 * screen's script engine. onDraw clips to the fixed size, draws the panel tree and then the
 * engine's drawing hooks on top. Touches become press, drag and release events sent down the panel
 * tree, and mapped keys call the script functions onKeyPress and onKeyUp. Each script call obtains
 * an interpreter frame from the engine and finishes it afterwards, and a consumed event
 * invalidates the host screen's bar. Scripts also reach this view through invokeObject and
 * invokeInt to manage the root panel's children and position.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.expr.FunctionDef;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.NullValue;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.Scriptable;
import com.talbevan.uclient.ui2.FlowLayout;

public final class ScriptView extends View implements LayoutItem, Scriptable, View.OnKeyListener {

    /**
     * Android key code to the key number handed to the script key functions; codes not listed are
     * ignored by onKey.
     */
    private static final int[][] KEY_MAP = {
        {KeyEvent.KEYCODE_DPAD_LEFT,     3},
        {KeyEvent.KEYCODE_DPAD_RIGHT,    4},
        {KeyEvent.KEYCODE_DPAD_UP,       5},
        {KeyEvent.KEYCODE_DPAD_DOWN,     6},
        {KeyEvent.KEYCODE_DPAD_CENTER,   7},
        {KeyEvent.KEYCODE_0,             8},
        {KeyEvent.KEYCODE_1,             9},
        {KeyEvent.KEYCODE_2,            10},
        {KeyEvent.KEYCODE_3,            11},
        {KeyEvent.KEYCODE_4,            12},
        {KeyEvent.KEYCODE_5,            13},
        {KeyEvent.KEYCODE_6,            14},
        {KeyEvent.KEYCODE_7,            15},
        {KeyEvent.KEYCODE_8,            16},
        {KeyEvent.KEYCODE_9,            17},
        {KeyEvent.KEYCODE_POUND,        18},
        {KeyEvent.KEYCODE_STAR,         19},
    };
    /**
     * Fixed size used for measuring, clipping, layout width and the root panel.
     */
    private final int width, height;
    private Panel frame;
    /**
     * Returned by getAlign for the flow layout.
     */
    private final int originX;
    /**
     * One Paint reused for the engine's hooks on every draw.
     */
    private final Paint hookPaint = new Paint();
    
    public ScriptView(int originX, int width, int height) {
        super(Launcher.getContext());
        this.originX = originX;
        this.width = width;
        this.height = height;
        frame = new Panel("mainFrame", 0, 0, width, height);

        // A View must be focusable to hold focus and so receive key events through the listener.
        setFocusable(true);
        setOnKeyListener(this);
    }

    @Override
    public final int getAlign() {
        return originX;
    }

    @Override
    public final void onDraw(Canvas canvas) {

        canvas.save();
        // Confines the panel tree and the hooks to the fixed width by height area.
        canvas.clipRect(0, 0, width, height);
        frame.draw(canvas, 0, 0);
        // What the script draws on its window object is painted over the panels.
        ContentPanel controller = Launcher.getController().getActiveScreen();
        if (controller != null && controller.getEngine() != null) {
            controller.getEngine().drawHooks(canvas, hookPaint);
        }
        canvas.restore();
    }

    @Override
    public final void placeIn(FlowLayout l) {
        // Claims exactly the fixed width; getMinWidth and getMaxWidth report the same value.
        l.addViewWithWidth(this, width);
    }

    @Override
    public final int getMinWidth() {
        return width;
    }

    @Override
    public final int getMaxWidth() {
        return width;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for the fixed size.
        setMeasuredDimension(width, height);
    }

    private boolean hitTest(Interpreter interpreter, int evType, int x, int y) {
        // The touch point goes in both as the point and as the untranslated point that
        // non-focusable children are tested against.
        return frame.dispatchEvent(interpreter, evType, x, y, x, y);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        boolean consumed = false;
        ContentPanel controller = Launcher.getController().getActiveScreen();
        // Assumes an active screen with an engine; the frame obtained here is finished after
        // dispatch whatever the action.
        ScriptEngine se = controller.getEngine();
        Interpreter interpreter = se.obtainFrame();

        // DOWN, MOVE and UP become event types 1, 2 and 3, which Panel.dispatchEvent treats as
        // press, drag and release; other actions such as CANCEL dispatch nothing and return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            consumed = hitTest(interpreter, 1, (int) event.getX(), (int) event.getY());
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
            consumed = hitTest(interpreter, 2, (int) event.getX(), (int) event.getY());
        else if (event.getAction() == MotionEvent.ACTION_UP)
            consumed = hitTest(interpreter, 3, (int) event.getX(), (int) event.getY());

        interpreter.finish();

        // After a handled touch the engine's host screen redraws both its bar and its layout.
        if (consumed) {
            controller = se.getHost();
            controller.invalidateBar();
            controller.getLayout().invalidate();
        }
        return consumed;
    }

    /**
     * Returns true only when the script function returns a key different from the one passed:
     * returning 7 for key 7 leaves the key unconsumed, returning 0 consumes it. A missing function
     * or any exception, including a non-Integer result, gives false.
     */
    public static boolean invokeKeyScript(ScriptEngine se,
            String funName, int key) {
        boolean ret = false;
        FunctionDef onKey = se.getFunction(funName);
        int retKey = key;
        if (onKey != null) {
            Interpreter interpreter = null;
            try {
                interpreter = se.obtainFrame();
                retKey = ((Integer) onKey.invoke(interpreter, null,
                        new Node[] {ScriptEngine.variableFor(key)})).intValue();
            } catch (Exception e) {
                Log.e("ImageBox", "callScriptOnKey", e);
            } finally {
                // Runs in finally so the frame is finished even when the script throws.
                if (interpreter != null) {
                    interpreter.finish();
                }
            }
        }
        if (retKey != key) {
            ret = true;
        }

        return ret;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        boolean consumed = false;
        ContentPanel controller = Launcher.getController().getActiveScreen();
        ScriptEngine se = controller.getEngine();
        int key = -1;
        // Linear scan; key stays -1 for unmapped codes. The loop does not stop at a match, but
        // each key code appears once in the table.
        for (int i = 0; i < KEY_MAP.length; i++) {
            if (KEY_MAP[i][0] == keyCode) {
                key = KEY_MAP[i][1];
            }
        }

        if (key >= 0) {
            // Only UP and DOWN actions reach the script; any other action leaves the key
            // unconsumed.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                consumed = invokeKeyScript(se, "onKeyUp", key);
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                consumed = invokeKeyScript(se, "onKeyPress", key);
            }
        }
        // Unlike a touch, a consumed key only invalidates the bar.
        if (consumed) {
            controller.invalidateBar();
        }
        return consumed;
    }

    // methodID is the hash code of the called script method's name
    @Override
    public final int invokeInt(Interpreter interpreter, String bookmark, int methodID, Node[] operands) {

        switch (methodID) {
            case 1968952336: // getWidth()
                // These are the View's laid-out size rather than the width and height fields, so
                // they read 0 before layout.
                return getWidth();
            case 474985501: // getHeight()
                return getHeight();
            case -1331417354:
                return frame.getY();
            case -1331417355:
                return frame.getX();
        }
        throw new IllegalArgumentException();
    }

    @Override
    public final Object invokeObject(Interpreter interpreter, String bookmark, int methodID, Node[] operands) {

        switch (methodID) {
            case 96417:
                frame.addChild((BaseView) operands[0].eval(interpreter));
                return null;
            case -934610812:
                frame.removeChild((BaseView) operands[0].eval(interpreter));
                return null;
            case 1282345597:
                frame.clearChildren();
                return null;
            case 113762:
                frame.insertChild((BaseView) operands[0].eval(interpreter), operands[1].evalInt(interpreter));
                return null;
            case 605387881:
                // The short cast keeps only 16 bits: 70000 becomes 4464.
                frame.setX((short) operands[0].evalInt(interpreter));
                return null;
            case 605387882:
                frame.setY((short) operands[0].evalInt(interpreter));
                return null;
            case 102230:
                Object ret = frame.getChild(operands[0].eval(interpreter));
                // A missing tag gives the script null value instead of Java null.
                return ret == null ? NullValue.INSTANCE : ret;
            case -283783042:
                return frame;
            case -1126567952:
                return null;
            case 1926297099:
                // Lets a script inject an event of any type at given view coordinates; the result
                // is dropped and nothing is invalidated.
                hitTest(interpreter, operands[0].evalInt(interpreter), operands[1].evalInt(interpreter), operands[2].evalInt(interpreter));
                return null;
            default:
                return invokeInt(interpreter, bookmark, methodID, operands);
        }
    }
}
