/*
 * Base class for every screen on a fixed 800 by 480 layout. It keeps the activity, engine and
 * camera, takes horizontal and vertical offsets from the engine's resolution policy, and shares
 * the activity's texture sources. createScene builds the scene, lets the subclass attach its
 * entities and installs one touch handler that asks the registered listeners in turn. Switching
 * screens goes through a ScreenManager that must be set first.
 */
package com.talbevan.casinosdk;

import android.util.Log;

import com.talbevan.casinosdk.common.texture.TextureSource;
import com.talbevan.casinosdk.common.texture.TiledTextureSource;

import java.util.ArrayList;
import java.util.List;

import org.andengine.b.a_2;
import org.andengine.c.c.a.a;
import org.andengine.c.c.a.d;
import org.andengine.c.c.b;
import org.andengine.c.c.e;

public abstract class Screen {

    private ScreenManager screenManager;
    protected e scene;
    public final CasinoActivity activity;
    public final a_2 engine;
    public final org.andengine.b.a.a_2 camera;
    private final org.andengine.b.c.a.b resolutionPolicy;
    List<b> onAreaTouchListeners = new ArrayList<b>();
    private TextureSource textureSource;
    private TiledTextureSource tiledTextureSource;

    protected Screen(CasinoActivity activity, a_2 engine, org.andengine.b.a.a_2 camera) {
        this.activity = activity;
        this.engine = engine;
        this.camera = camera;
        // The engine must use this resolution policy type, or the cast throws; the offsets are
        // read from it again on each getter call.
        this.resolutionPolicy = (org.andengine.b.c.a.b) engine.d().h();
        textureSource = activity.getTextureSource();
        tiledTextureSource = activity.getTiledTextureSource();
    }

    /**
     * Copies only the activity, engine and camera. The new screen takes the texture sources from
     * the activity again and has no screen manager until one is set.
     */
    protected Screen(final Screen screen) {
        this(screen.activity, screen.engine, screen.camera);
    }

    public void addSceneAreaTouchListener(b listener) {
        onAreaTouchListeners.add(listener);
    }

    protected abstract void attachChild(e scene);

    /**
     * Any exception from the switch, including one caused by a missing manager, is logged and not
     * rethrown.
     */
    public void changeScreen(Screen screen) {
        try {
            screenManager.changeScreen(screen);
        } catch (Exception e) {
            Log.e(Main.TAG, "", e);
        }
    }

    public void createScene() {
        scene = new e();
        scene.a(new a((byte) 0));
        attachChild(scene);
        // Listeners are asked in the order they were added, and the first one returning true stops
        // the loop; with no listeners, or none consuming the touch, it is reported unhandled. The
        // list is read at touch time, so listeners added after createScene still take part.
        scene.a(new b() {

            @Override
            public boolean onAreaTouched(org.andengine.input.a.a_2 pSceneTouchEvent,
                    org.andengine.c.c.d pTouchArea, float pTouchAreaLocalX,
                    float pTouchAreaLocalY) {
                boolean isTouch = false;
                for (int i = 0; i < onAreaTouchListeners.size(); i++) {
                    b listener = onAreaTouchListeners.get(i);
                    if (listener.onAreaTouched(pSceneTouchEvent, pTouchArea, pTouchAreaLocalX, pTouchAreaLocalY)) {
                        isTouch = true;
                        break;
                    }
                }
                return isTouch;
            }
           
        });
    }

    public float getHorisontalOffset() {
        return resolutionPolicy.b();
    }

    public e getScene() {
        return scene;
    }

    public float getScrenHeight() {
        // The usable height is what remains of 480 after both vertical offsets; for example, an
        // offset of 40 leaves 400. Width is worked out the same way from 800.
        return 480 - 2 * getVerticalOffset();
    }

    public float getScrenWidth() {
        return 800 - getHorisontalOffset() * 2;
    }

    public TextureSource getTextureSource() {
        return textureSource;
    }

    public TiledTextureSource getTiledTextureSource() {
        return tiledTextureSource;
    }

    public float getVerticalOffset() {
        return resolutionPolicy.a();
    }

    public abstract void loadResources();

    protected abstract void onHide();

    protected abstract void onShow();

    /**
     * Needs createScene to have run, since it adds to the scene. The background keeps its
     * texture's size at position 0,0 and gets no click listener.
     */
    protected void setBackground(String resourceName) {
        CasinoSprite background = new CasinoSprite.Builder()
                .setScreen(this)
                .setTexture(resourceName)
                .build();
        d shape = new d(background);
        scene.a(shape);
    }

    public void setScreenManager(ScreenManager screenManager) {
        this.screenManager = screenManager;
    }
}
