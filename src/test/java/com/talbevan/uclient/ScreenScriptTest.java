package com.talbevan.uclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.talbevan.uclient.data.DrawOp;
import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.expr.lib.ConstExpr;
import com.talbevan.uclient.ui.ContentPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * A screen with a ScriptView (sub-command 24) and a script (sub-command 23): showing it runs the
 * top-level statements and onStart(), a later activation onRestart(); snippets (command 42) run on
 * its engine one after another, and the window drawing is painted by the ScriptView.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenScriptTest {

    @Test
    public void screenScriptRunsOnActivationAndTakesSnippets() throws Exception {
        try (ServerSocket server = new ServerSocket(8008, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(20000);
            Robolectric.buildActivity(Launcher.class).setup();
            try (Socket peer = server.accept()) {
                DataOutputStream out = new DataOutputStream(peer.getOutputStream());
                // screen 1 with a 100x50 ScriptView (id 5) and the script (id 6), then show it
                out.writeByte(2);
                out.writeShort(1);
                out.writeShort(0);
                out.writeByte(30);
                out.writeByte(0);
                out.writeByte(0);
                out.writeShort(2);
                out.writeByte(24);
                out.writeShort(5);
                out.writeShort(100);
                out.writeShort(50);
                out.writeByte(23);
                out.writeShort(6);
                out.writeUTF("count = 0; for (i = 0; i < 3; i++) { count = count + 2; }\n"
                        + "function onStart() { toServer.started = count; }\n"
                        + "function onRestart() { toServer.restarted = true; }\n");
                out.writeByte(1);
                out.writeShort(1);
                out.flush();
                waitFor(() -> Launcher.getController().getActiveScreen() != null);
                ContentPanel screen = Launcher.getController().getActiveScreen();
                ScriptEngine engine = screen.getEngine();
                waitFor(() -> engine.getToServerTable().get("started") != null);
                assertEquals(6, engine.getToServerTable().get("started"));
                assertSame(screen.getBar(), value(engine, "bar"));

                out.writeByte(42);
                out.writeShort(1);
                out.writeUTF("for (j = 0; j < 20000; j++) { x = j; } order = 'A';");
                out.writeByte(0);
                out.writeByte(42);
                out.writeShort(1);
                out.writeUTF("order = order + 'B';");
                out.writeByte(0);
                out.flush();
                waitFor(() -> "AB".equals(String.valueOf(value(engine, "order"))));
                assertEquals("AB", String.valueOf(value(engine, "order")));

                engine.addHook(new DrawOp((byte) 4, new int[] {10, 10, 20, 20}));
                final StringBuilder drawn = new StringBuilder();
                screen.getBar().draw(new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                        drawn.append(left + "," + top + "," + right + "," + bottom);
                    }
                });
                assertEquals("10.0,10.0,30.0,30.0", drawn.toString());

                screen.deactivate();
                screen.activate();
                waitFor(() -> engine.getToServerTable().get("restarted") != null);
                assertEquals(Boolean.TRUE, engine.getToServerTable().get("restarted"));
            }
        }
    }

    private static Object value(ScriptEngine engine, String name) {
        ConstExpr variable = (ConstExpr) engine.getVariables().get(name);
        return variable == null ? null : variable.value;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
