package org.andengine.ui;

/**
 * Stand-in for AndEngine's OnCreateSceneCallback (obfuscated name org.andengine.ui.c).
 */
public interface c {
    /** onCreateSceneFinished */
    void a(org.andengine.c.c.e pScene);
}
