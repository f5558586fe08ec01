package com.talbevan.uclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.lib.ConstExpr;
import com.talbevan.uclient.runtime.Scriptable;
import com.talbevan.uclient.ui.FormButton;
import com.talbevan.uclient.ui.ContentPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The stand-in's script screen 4 (script 402, ScriptView 401) shown from Launcher runs its
 * top-level statements and onStart(), a later showing onRestart(); the "snippet" link runs a snippet
 * on its engine; window drawing is painted by the ScriptView; the submit 404 sends toServer.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenScriptTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // reads the painted pixels
    public void screenScriptRunsOnShowingTakesSnippetsDrawsAndSendsToServer() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            run.server.showScreen(GameServer.SCRIPT);
            run.until(() -> run.showing(GameServer.SCRIPT));
            ContentPanel screen = run.screen();
            assertEquals(map("started", 1), submit(run, screen, 1));

            run.server.showScreen(GameServer.SCRIPT);
            run.until(() -> run.showing(GameServer.SCRIPT));
            run.tap(405);
            // window's filled rectangle, called by the hash the code keeps for its name (names stay hidden)
            window(screen).invokeObject(screen.getEngine().obtainFrame(), null, -729134585, new Node[] {
                    ScriptEngine.variableFor(10), ScriptEngine.variableFor(10), ScriptEngine.variableFor(40), ScriptEngine.variableFor(20)});
            Bitmap painted = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
            screen.getBar().draw(new Canvas(painted));
            assertEquals(Color.BLACK, painted.getPixel(30, 20));
            assertEquals(Color.TRANSPARENT, painted.getPixel(60, 20));
            assertEquals(map("shown", 2, "snippet", 20), submit(run, screen, 2));
        }
    }

    /**
     * Window's message box and yes/no dialog, called on a thread of their own as scripts
     * run, show on the UI thread; the box's OK sends nothing, yes sends its "confirm:" link.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the texts, so they are laid out
    public void windowDialogsShowFromTheScriptThreadAndYesSendsItsLink() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            run.server.showScreen(GameServer.SCRIPT);
            run.until(() -> run.showing(GameServer.SCRIPT));
            ContentPanel screen = run.screen();
            // message box and yes/no, by the hashes the code keeps for their names
            Dialog box = call(run, screen, 92899676, "Привет");
            assertTrue(painted(box).contains("Привет"));
            List<View> ok = buttons(box);
            assertEquals(1, ok.size());
            ok.get(0).performClick();
            run.idle();
            assertFalse(box.isShowing());

            Dialog confirm = call(run, screen, 951117504, "Дальше?", "yes", "no");
            String text = painted(confirm);
            assertTrue(text.contains("Дальше?") && text.contains(run.launcher.getString(R.string.script_conf_yes))
                    && text.contains(run.launcher.getString(R.string.script_conf_no)));
            buttons(confirm).get(0).performClick();
            assertEquals("confirm:yes", run.receive(101).field(1));
            assertNull(run.server.await(115, 0));
        }
    }

    /** Calls a window member with string arguments on a new thread, and returns the dialog it shows. */
    private static Dialog call(ClientRun run, ContentPanel screen, int member, String... args) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        Scriptable window = window(screen);
        List<Node> nodes = new ArrayList<Node>();
        for (String arg : args) nodes.add(ConstExpr.ofValue(arg, -1));
        Thread script = new Thread(() -> window.invokeObject(screen.getEngine().obtainFrame(), null, member, nodes.toArray(new Node[0])));
        script.start();
        script.join();
        run.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The texts that the dialog's views draw. */
    private static String painted(Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                texts.append(text, start, end).append(' ');
            }
        });
        return texts.toString();
    }

    private static List<View> buttons(Dialog dialog) {
        return ClientRun.find(dialog.getWindow().getDecorView(), FormButton.class, new ArrayList<View>());
    }

    /** The screen script's window object. */
    private static Scriptable window(ContentPanel screen) {
        return (Scriptable) ((ConstExpr) screen.getEngine().getVariables().get("window")).value;
    }

    /** Taps the submit button and returns the toServer values the server decoded (entry type 23 of op 100). */
    private static Map<Object, Object> submit(ClientRun run, ContentPanel screen, int entries) throws Exception {
        run.until(() -> screen.getEngine().getToServerTable().size() == entries);
        run.tap(404);
        GameServer.Message sent = run.server.await(100, 20000);
        assertNotNull(sent);
        run.until(() -> run.showing(GameServer.REPLY));
        return map(((List<?>) sent.values.get(402)).toArray());
    }

    private static Map<Object, Object> map(Object... pairs) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }
}
