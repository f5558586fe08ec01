package com.talbevan.uclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.lib.ConstExpr;
import com.talbevan.uclient.runtime.Scriptable;
import com.talbevan.uclient.ui.ContentPanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 7: the stand-in's script screen 4 (script 402, ScriptView 401) shown from Launcher runs its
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
            Scriptable window = (Scriptable) ((ConstExpr) screen.getEngine().getVariables().get("window")).value;
            window.invokeObject(screen.getEngine().obtainFrame(), null, -729134585, new Node[] {
                    ScriptEngine.variableFor(10), ScriptEngine.variableFor(10), ScriptEngine.variableFor(40), ScriptEngine.variableFor(20)});
            Bitmap painted = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
            screen.getBar().draw(new Canvas(painted));
            assertEquals(Color.BLACK, painted.getPixel(30, 20));
            assertEquals(Color.TRANSPARENT, painted.getPixel(60, 20));
            assertEquals(map("shown", 2, "snippet", 20), submit(run, screen, 2));
        }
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
