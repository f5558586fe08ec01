/*
 * Keeps track of the one active Screen and switches to a new one, giving each screen a reference
 * back to this manager.
 */
package com.talbevan.casinosdk;

import org.andengine.b.a_2;
import org.andengine.ui.activity.BaseGameActivity;

public class ScreenManager {
    private BaseGameActivity activity;
    private a_2 engine;
    private org.andengine.b.a.a_2 camera;
    private Screen currentScreen;


    public ScreenManager(BaseGameActivity activity, a_2 engine, org.andengine.b.a.a_2 camera) {
        this.activity = activity;
        this.engine = engine;
        this.camera = camera;
    }

    /**
     * Order matters: the old screen is hidden first, resources load before createScene, and
     * screen.scene goes to the engine only after createScene has run, then onShow; on the first
     * call there is nothing to hide.
     */
    public void changeScreen(Screen screen) {
        if (currentScreen != null) {
            currentScreen.onHide();
        }
        currentScreen = screen;
        screen.setScreenManager(this);
        screen.loadResources();
        screen.createScene();
        engine.a(screen.scene);
        screen.onShow();
    }

    public Screen getCurrentScreen() {
        return currentScreen;
    }
}
