package com.talbevan.casinosdk.common.visibility;

/**
 * Direction a sprite slides out to, as steps of its own width and height.
 */
public enum Side {
    UP(0, -1),
    DOWN(0, 1);

    private final float x;
    private final float y;

    private Side(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
