/*
 * Runs the game inside BaseGameActivity's lifecycle callbacks: onCreateEngineOptions builds the
 * camera and engine options and hands the private CASINO_PREFERENCES to Main, onCreateResources
 * creates the ScreenManager and fonts, and onCreateScene builds the texture sources and shows a
 * DownloadScreen first. Each step uses fields set by the one before it, so the screen manager and
 * texture sources stay null until their callbacks have run. finish reports the code chosen through
 * setResultCode, and onDestroy clears ServerRequestProcessor before the base class tears down.
 */
package com.talbevan.casinosdk;

import com.talbevan.casinosdk.common.texture.CachedTextureSource;
import com.talbevan.casinosdk.common.texture.CachedTiledTextureSource;
import com.talbevan.casinosdk.common.texture.TextureSource;
import com.talbevan.casinosdk.common.texture.TiledTextureSource;
import com.talbevan.casinosdk.net.ServerRequestProcessor;

import org.andengine.b.a.a_2;
import org.andengine.c.c.e;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.ui.b;
import org.andengine.ui.c;
import org.andengine.ui.d;

public class CasinoActivity extends BaseGameActivity {

    // ===========================================================
    // Constants
    // ===========================================================

    public static final int CAMERA_WIDTH = 800;
    public static final int CAMERA_HEIGHT = 480;

    // ===========================================================
    // Fields
    // ===========================================================

    private TextureSource textureSource;
    private TiledTextureSource tiledTextureSource;
    private ScreenManager screenManager;

    private org.andengine.opengl.c.a.a.a_2 playerTexture;
    private org.andengine.opengl.c.c.b playerTexureRegion;

    /**
     * -1 equals Activity.RESULT_OK, so finish reports success unless setResultCode chose another
     * code.
     */
    private int resultCode = -1;

    private void initTextureSources() {

        CachedTextureSource _textureSource = new CachedTextureSource();
        // Both sources receive the same value from mEngine.h() and are kept only as their
        // interface types for the getters.
        _textureSource.setTextureManager(mEngine.h());
        CachedTiledTextureSource _tiledTextureSource = new CachedTiledTextureSource();
        _tiledTextureSource.setTextureManager(mEngine.h());

        textureSource = _textureSource;
        tiledTextureSource = _tiledTextureSource;
    }

    @Override
    public void finish() {
        // setResult has to come before super.finish for the code to reach the activity that
        // started this one.
        setResult(this.resultCode);
        super.finish();
    }
    public ScreenManager getScreenManager() {
        return screenManager;
    }

    /**
     * @return the textureSource
     */
    public TextureSource getTextureSource() {
        return textureSource;
    }

    /**
     * @return the tiledTextureSource
     */
    public TiledTextureSource getTiledTextureSource() {
        return tiledTextureSource;
    }

    private a_2 mCamera;

    @Override
    public org.andengine.b.c.b onCreateEngineOptions() {
        mCamera = new a_2();
        final org.andengine.b.c.b engineOptions = new org.andengine.b.c.b(org.andengine.b.c.e.LANDSCAPE_FIXED,
                new org.andengine.b.c.a.b(), mCamera);
        Main.get().setSharedPreferences(getSharedPreferences("CASINO_PREFERENCES", MODE_PRIVATE));

        return engineOptions;
    }

    @Override
    public void onCreateResources(final b pOnCreateResourcesCallback) {
        // Uses mCamera, which onCreateEngineOptions assigned earlier in the lifecycle.
        this.screenManager = new ScreenManager(this, mEngine, mCamera);
        Fonts.initialize(this);

        pOnCreateResourcesCallback.a();
    }

    e scene;

    @Override
    public void onCreateScene(final c pOnCreateSceneCallback) {

        // Built here, so getTextureSource and getTiledTextureSource return null until
        // onCreateScene has run.
        initTextureSources();
        Screen screen1 = new DownloadScreen(this, mEngine, mCamera);
        screenManager.changeScreen(screen1);
        // The first screen's scene is handed to the callback after the screen manager has switched
        // to that screen.
        pOnCreateSceneCallback.a(screen1.scene);
    }

    @Override
    public void onPopulateScene(final e pScene, final d pOnPopulateSceneCallback) {
        this.mEngine.a(new org.andengine.b.b.b.b(new org.andengine.b.b.b.a() {

            @Override
            public void onTimePassed(final org.andengine.b.b.b.b pTimerHandler) {
            }
        }));

        pOnPopulateSceneCallback.a();
    }

    @Override
    protected void onDestroy() {
        ServerRequestProcessor.clear();
        super.onDestroy();
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
