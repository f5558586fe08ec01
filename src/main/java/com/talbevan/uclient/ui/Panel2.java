package com.talbevan.uclient.ui;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed-size container pinned at 0,0. Position setters are ignored.
 */
public final class Panel2 implements Positionable {

    private final List children = new ArrayList();

    private final int width;
    
    private final int height;

    public Panel2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final int getX() {
        return 0;
    }

    @Override
    public final int getY() {
        return 0;
    }

    /**
     * Replaces an existing slot only. The index must already have been filled through addChild.
     */
    public final void setChild(int index, PlacedImage child) {
    	children.set(index, child);
    }
    
    @Override
    public final void draw(Canvas canvas, int currX, int currY) {
    	int count = children.size();
        // Children draw in insertion order at the same offset, so later ones paint over earlier
        // ones. Null slots are skipped.
        for (int i = 0; i < count; i++) {
            Positionable child = (Positionable)children.get(i);
            if (child != null) {
            	child.draw(canvas, currX, currY);	
            }
        }
    }

    @Override
    public final void setY(int y) {
        //ignore
    }

    @Override
    public final void setX(int x) {
        //ignore
    }

    public final int getHeight() {
        return height;
    }


	public final int getWidth() {
		return width;
	}
	
	public final void addChild(Positionable child) {
		children.add(child);
	}
}
