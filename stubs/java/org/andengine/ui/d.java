package org.andengine.ui;

/**
 * Stand-in for AndEngine's OnPopulateSceneCallback (obfuscated name org.andengine.ui.d).
 */
public interface d {
    /** onPopulateSceneFinished */
    void a();
}
