package org.andengine.b.c;

/**
 * Stand-in for AndEngine's EngineOptions (obfuscated name org.andengine.b.c.b).
 */
public class b {
    private final e screenOrientation;
    private final org.andengine.b.c.a.a resolutionPolicy;
    private final org.andengine.b.a.a_2 camera;

    public b(final e screenOrientation, final org.andengine.b.c.a.a resolutionPolicy, final org.andengine.b.a.a_2 camera) {
        this.screenOrientation = screenOrientation;
        this.resolutionPolicy = resolutionPolicy;
        this.camera = camera;
    }

    public org.andengine.b.a.a_2 getCamera() {
        return camera;
    }

    /** getResolutionPolicy */
    public org.andengine.b.c.a.a h() {
        return resolutionPolicy;
    }
}
