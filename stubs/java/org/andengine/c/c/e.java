package org.andengine.c.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndEngine's Scene (obfuscated name org.andengine.c.c.e): the root entity. A touch
 * goes to the registered touch areas that contain it, in the order they were registered; an area
 * that does not take it is offered to the area touch listener, and the first one that takes it
 * ends the dispatch.
 */
public class e extends org.andengine.c.a_2 {
    private final List<d> touchAreas = new CopyOnWriteArrayList<d>();
    private b onAreaTouchListener;
    private org.andengine.c.c.a.c background;

    /** setBackground */
    public void a(final org.andengine.c.c.a.c pBackground) {
        background = pBackground;
    }

    /** registerTouchArea */
    public void a(final d pTouchArea) {
        touchAreas.add(pTouchArea);
    }

    /** setOnAreaTouchListener */
    public void a(final b pOnAreaTouchListener) {
        onAreaTouchListener = pOnAreaTouchListener;
    }

    /** Housekeeping calls of the engine fork on a fresh scene: there is nothing to reset here. */
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public boolean onSceneTouchEvent(final org.andengine.input.a.a_2 pSceneTouchEvent) {
        for (d touchArea : touchAreas) {
            if (touchArea.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
                final float[] local = touchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                if (touchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
                    return true;
                }
                if (onAreaTouchListener != null
                        && onAreaTouchListener.onAreaTouched(pSceneTouchEvent, touchArea, local[0], local[1])) {
                    return true;
                }
            }
        }
        return false;
    }
}
