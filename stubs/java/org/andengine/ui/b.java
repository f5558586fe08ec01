package org.andengine.ui;

/**
 * Stand-in for AndEngine's OnCreateResourcesCallback (obfuscated name org.andengine.ui.b).
 */
public interface b {
    /** onCreateResourcesFinished */
    void a();
}
