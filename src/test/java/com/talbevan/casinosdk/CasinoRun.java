package com.talbevan.casinosdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import casinoserver.CasinoServer;
import org.andengine.c.f.b_2;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The casino under Robolectric against the stand-in casino server: CasinoActivity started as the
 * program starts it, its engine driven frame by frame, touches handed to its scene.
 */
public class CasinoRun implements AutoCloseable {
    public final CasinoServer server;
    public ActivityController<CasinoActivity> controller;
    public CasinoActivity activity;
    /** the first screen, shown before the engine runs on its own */
    public Screen downloadScreen;

    public CasinoRun(long seed) {
        server = new CasinoServer(seed);
    }

    public CasinoRun start() throws Exception {
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(CasinoActivity.class).create().start().postCreate(null);
        activity = controller.get();
        frames(0);
        downloadScreen = screen();
        controller.resume().visible();
        activity.getEngine().stop();
        return this;
    }

    /** Starts the casino and enters the slot from the lobby. */
    public CasinoRun slot() throws Exception {
        start();
        until(() -> showing(com.talbevan.casinosdk.screeen.EnterScreen.class));
        tap(text("Играть"));
        until(() -> showing(com.talbevan.casinosdk.screeen.SlotScreen.class));
        frames(1);
        return this;
    }

    /** The screen of this class is current and its scene shown. */
    public boolean showing(Class<? extends Screen> screenClass) {
        Screen screen = screen();
        return screenClass.isInstance(screen) && activity.getEngine().getScene() == screen.getScene();
    }

    public Screen screen() {
        return activity.getScreenManager().getCurrentScreen();
    }

    /** Runs frames of the engine and the main looper for the given seconds of game time. */
    public void frames(float seconds) {
        do {
            activity.getEngine().onUpdate(0.05f);
            shadowOf(Looper.getMainLooper()).idle();
            seconds -= 0.05f;
        } while (seconds > 0);
    }

    /** Runs frames until the condition holds: the server answers on other threads. */
    public void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            frames(0.05f);
            Thread.sleep(25);
        }
        Thread.sleep(100);
        frames(0.05f);
        assertTrue(condition.getAsBoolean());
    }

    public void tap(org.andengine.c.a_2 entity) {
        tap(entity, 0.5f);
    }

    /** Touches the entity at this fraction of its width, half way down. */
    public void tap(org.andengine.c.a_2 entity, float atWidth) {
        float[] origin = entity.convertSceneToLocalCoordinates(0, 0);
        float x = entity.getWidth() * atWidth - origin[0];
        float y = entity.getHeight() / 2 - origin[1];
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getEngine().onTouch(new org.andengine.input.a.a_2(x, y, MotionEvent.obtain(0, 0, action, x, y, 0)));
        }
        frames(0.05f);
    }

    /** The visible entity that shows this text, or null. */
    public b_2 text(String text) {
        for (org.andengine.c.a_2 entity : entities(screen().getScene())) {
            if (entity instanceof b_2 && entity.isVisibleInTree() && ((b_2) entity).getText().toString().equals(text)) {
                return (b_2) entity;
            }
        }
        return null;
    }

    /** The visible sprite of this texture (a path under textures/), or null. */
    public org.andengine.c.e.d sprite(String texture) {
        for (org.andengine.c.a_2 entity : entities(screen().getScene())) {
            if (entity.isVisibleInTree() && texture.equals(texture(entity))) {
                return (org.andengine.c.e.d) entity;
            }
        }
        return null;
    }

    /** The texture a sprite shows, as a path under textures/, or null for other entities. */
    public static String texture(org.andengine.c.a_2 entity) {
        if (!(entity instanceof org.andengine.c.e.d)) {
            return null;
        }
        String files = ((org.andengine.c.e.d) entity).getTextureRegion().a().toString();
        return files.substring(files.indexOf("textures/") + 9).split("[,\\]]")[0];
    }

    public static List<org.andengine.c.a_2> entities(org.andengine.c.a_2 root) {
        List<org.andengine.c.a_2> list = new ArrayList<>();
        list.add(root);
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getChildCount(); j++) {
                list.add((org.andengine.c.a_2) list.get(i).getChildByIndex(j));
            }
        }
        return list;
    }

    @Override
    public void close() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.close();
    }
}
