package com.talbevan.uclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.talbevan.uclient.ui.ContentPanel;

import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The game client under Robolectric against the stand-in game server: Launcher started as the
 * program starts it, connecting to game-server.example:8008 (this machine, by the hosts file).
 */
public class ClientRun implements AutoCloseable {
    public final GameServer server = new GameServer(8008);
    public ActivityController<Launcher> controller;
    public Launcher launcher;

    /** Starts the server and Launcher, and waits for the server's first screen. */
    public ClientRun start() throws Exception {
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScreenManager earlier = Launcher.getController();
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        until(() -> Launcher.getController() != earlier && showing(server.firstScreen));
        return this;
    }

    /** The screen shown now, or null. */
    public ContentPanel screen() {
        return Launcher.getController() == null ? null : Launcher.getController().getActiveScreen();
    }

    public boolean showing(int screenId) {
        ContentPanel screen = screen();
        return screen != null && screen.getId() == screenId;
    }

    /** Runs the main looper until the condition holds: the server answers on other threads. */
    public void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the client until the server holds a message with this op that no earlier await returned. */
    public GameServer.Message receive(int op) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        GameServer.Message m;
        while ((m = server.await(op, 0)) == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue(m != null);
        return m;
    }

    /** Clicks the widget with this id (screen id × 100 + n) on the shown screen, as a tap does. */
    public void tap(int id) {
        ((android.view.View) screen().findChild(id, false)).performClick();
        idle();
    }

    /** Adds the views of this type in the tree under view to found, in drawing order. */
    public static List<View> find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    @Override
    public void close() {
        if (controller != null && !launcher.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.close();
    }
}
