/*
 * Abstract base holding position, size, opacity, a border panel, a tag and visibility and focus
 * flags for positionable items. Only position and size have accessors here, and the x and y
 * accessors can be overridden.
 */
package com.talbevan.uclient.ui;

import com.talbevan.uclient.runtime.Interpreter;

public abstract class BaseView implements Positionable {
    protected int x, y;
    protected int width, height;
    protected byte opacity;
    protected Panel border;

    protected Object tag;

    protected boolean visible = true;
    protected boolean focusable = true;

    @Override
    public int getX() {
        return x;
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    /**
     * The default handles no event and returns false; subclasses override it to react.
     */
    public boolean dispatchEvent(Interpreter interpreter, int type, int x,
            int y, int code, int modifiers) {
        return false;
    }

}
