package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.c.c.e;

/**
 * Stand-in for AndEngine's BaseGameActivity. A real Activity: onCreate builds the engine from
 * onCreateEngineOptions; the engine's update thread, which runs while the activity is resumed, then
 * calls onCreateResources, onCreateScene and onPopulateScene in that order, each from the callback
 * of the one before (AndEngine calls them on its GL thread), and shows the scene it is given. The
 * activity's view draws nothing and hands touches to the scene in camera coordinates.
 */
public abstract class BaseGameActivity extends Activity {
    protected org.andengine.b.a_2 mEngine;
    private final org.andengine.opengl.a.c fontManager = new org.andengine.opengl.a.c();

    public abstract org.andengine.b.c.b onCreateEngineOptions();

    public abstract void onCreateResources(org.andengine.ui.b pOnCreateResourcesCallback);

    public abstract void onCreateScene(org.andengine.ui.c pOnCreateSceneCallback);

    public abstract void onPopulateScene(e pScene, org.andengine.ui.d pOnPopulateSceneCallback);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEngine = new org.andengine.b.a_2(onCreateEngineOptions());
        setContentView(new View(this) {
            @Override
            public boolean onTouchEvent(final MotionEvent event) {
                final org.andengine.b.a.a_2 camera = mEngine.d().getCamera();
                return mEngine.onTouch(new org.andengine.input.a.a_2(event.getX() * camera.e() / getWidth(),
                        event.getY() * camera.f() / getHeight(), event));
            }
        });
        mEngine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                onCreateResources(new org.andengine.ui.b() {
                    @Override
                    public void a() {
                        onCreateScene(new org.andengine.ui.c() {
                            @Override
                            public void a(final e pScene) {
                                mEngine.a(pScene);
                                onPopulateScene(pScene, new org.andengine.ui.d() {
                                    @Override
                                    public void a() {
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEngine.start();
    }

    @Override
    protected void onPause() {
        mEngine.stop();
        super.onPause();
    }

    public org.andengine.b.a_2 getEngine() {
        return mEngine;
    }

    public org.andengine.opengl.a.c getFontManager() {
        return fontManager;
    }

    public org.andengine.opengl.c.e getTextureManager() {
        return mEngine.h();
    }

    public org.andengine.opengl.d.e getVertexBufferObjectManager() {
        return mEngine.g();
    }
}
