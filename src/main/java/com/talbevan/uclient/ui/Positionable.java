package com.talbevan.uclient.ui;

import android.graphics.Canvas;

/**
 * Something drawn at its own x,y from the origin passed to draw.
 */
public interface Positionable {
    int getX();
    void setX(int x);
    int getY();
    void setY(int y);

    void draw(Canvas canvas, int x, int y);
}
