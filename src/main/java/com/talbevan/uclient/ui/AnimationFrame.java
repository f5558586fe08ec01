package com.talbevan.uclient.ui;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * One frame of an AnimationView: its children drawn at one offset, how long it shows and
 * the index of the frame after it. Pinned at 0,0; position setters are ignored.
 */
public final class AnimationFrame implements Positionable {

    private final List children = new ArrayList();

    private final int duration;
    
    private final int nextFrame;

    public AnimationFrame(int duration, int nextFrame) {
        this.duration = duration;
        this.nextFrame = nextFrame;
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

    public final int getNextFrame() {
        return nextFrame;
    }


	public final int getDuration() {
		return duration;
	}
	
	public final void addChild(Positionable child) {
		children.add(child);
	}
}
