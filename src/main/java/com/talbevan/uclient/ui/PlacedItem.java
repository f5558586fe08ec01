/*
 * Draws its TextBlock at a stored point, shifted by the packed align value. The low four bits give
 * horizontal steps and the next four give vertical steps, each step half the block's content width
 * or height. With align 0x21 the block moves left by half its content width and up by its full
 * height. The canvas is translated and restored around the draw.
 */
package com.talbevan.uclient.ui;

import android.graphics.Canvas;

public final class PlacedItem implements Positionable {
    private int x;
    private int y;
    private int alignX;
    private int alignY;
    private final TextBlock owner;

    public PlacedItem(TextBlock owner, short x, short y, int align) {
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.alignX = align & 0xf;
        this.alignY = align >> 4 & 0xf;
    }

    @Override
    public void draw(Canvas canvas, int offsetX, int offsetY) {
        int x = this.x + offsetX - alignX * owner.getContentWidth() / 2;
        int y = this.y + offsetY - alignY * owner.getHeight() / 2;
        
        // Vertical alignment 3 places the item on its text baseline
        if (alignY == 3) {
            y = this.y + offsetY - owner.getBaseline();
        }

        canvas.save();
        canvas.translate(x, y);
        owner.draw(canvas);
        canvas.restore();
    }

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
}
