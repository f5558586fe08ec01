package com.talbevan.uclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.ui.ContentPanel;
import com.talbevan.uclient.ui2.MenuItemView;

import java.util.Arrays;
import java.util.List;

import gameserver.Cmd;
import gameserver.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The connection and screen jobs, run from Launcher against the stand-in game server: start with
 * the handshake, retries and the error screen, the wait dialog, screens shown from the cache, went
 * back to and released, a redirect to another server, and the stream decoder on commands 38/39.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest {

    @Test
    public void startRetriesErrorScreenAndWaitDialog() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            GameServer server = run.server;
            assertEquals(Arrays.asList((Object) (byte) 1, (byte) 0, (byte) 0, (byte) 0), server.await(117, 20000).fields);
            assertEquals(Arrays.asList((Object) (short) Launcher.getScreenWidth(), (short) Launcher.getScreenHeight(),
                    (short) Launcher.getVisibleWidth(), (short) Launcher.getVisibleHeight()), server.await(109, 20000).fields);
            List<Object> info = server.await(118, 20000).fields;
            assertEquals("1.0.0-0", info.get(info.indexOf("BN") + 1));
            assertEquals("default", info.get(info.indexOf("PARTNER") + 1));
            assertSame(run.screen().getLayout(), content(run));

            // A lost connection shows the error screen; "retry" reconnects, and a server that closes
            // each connection before its first screen is tried 20 times before the error screen returns.
            server.dropBeforeScreen = true;
            server.drop();
            run.until(() -> run.showing(-666));
            ContentPanel error = run.screen();
            assertEquals(run.launcher.getString(R.string.conn_err_lmi), button(error, -10).getText());
            assertEquals(run.launcher.getString(R.string.conn_err_rmi), button(error, -11).getText());
            int connections = server.connections.get();
            button(error, -10).performClick();
            run.until(() -> run.showing(-666) && run.screen() != error);
            assertEquals(connections + 20, server.connections.get());
            server.dropBeforeScreen = false;
            button(run.screen(), -10).performClick();
            run.until(() -> run.showing(GameServer.HOME));

            // A message waits under a dialog whose cancel button shows once its 20 s thread ends
            // (interrupted here); cancel reconnects, and the new connection's screen closes it.
            server.answer = false;
            run.tap(GameServer.HOME * 100 + 3);
            run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog wait = ShadowDialog.getLatestDialog();
            View cancel = wait.findViewById(R.id.cancel);
            assertTrue(wait.isShowing());
            assertEquals(View.GONE, cancel.getVisibility());
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("DelayedCancelDialog")) thread.interrupt();
            }
            run.until(() -> cancel.getVisibility() == View.VISIBLE);
            connections = server.connections.get();
            ContentPanel before = run.screen();
            cancel.performClick();
            run.until(() -> run.showing(GameServer.HOME) && run.screen() != before);
            assertFalse(wait.isShowing());
            assertEquals(connections + 1, server.connections.get());

            // "exit" on the error screen leaves the app.
            server.drop();
            run.until(() -> run.showing(-666));
            button(run.screen(), -11).performClick();
            assertTrue(run.launcher.isFinishing());
        }
    }

    @Test
    public void screensCachedSwitchedReleasedAndRedirected() throws Exception {
        try (ClientRun run = new ClientRun().start(); GameServer other = new GameServer(0)) {
            ContentPanel home = run.screen();
            run.tap(GameServer.HOME * 100 + 3);
            run.until(() -> run.showing(GameServer.WIDGETS));
            button(run.screen(), 230).performClick();
            // The server sends only the show command: the client shows its cached home screen.
            run.until(() -> run.showing(GameServer.HOME));
            assertSame(home, run.screen());
            assertSame(home.getLayout(), content(run));

            run.tap(GameServer.HOME * 100 + 9);
            run.until(() -> run.showing(GameServer.SERVICE));
            run.tap(GameServer.SERVICE * 100 + 5);
            run.until(() -> Launcher.getImageCache().getScreen(GameServer.WIDGETS) == null);
            assertSame(home, Launcher.getImageCache().getScreen(GameServer.HOME));

            other.firstScreen = GameServer.FORM;
            other.start();
            run.server.redirect = "game-server.example:" + other.getPort();
            run.tap(GameServer.SERVICE * 100 + 4);
            run.until(() -> run.showing(GameServer.FORM));
            assertEquals(1, other.connections.get());
            assertEquals("game-server.example:" + other.getPort(), Launcher.getConnection().getEndpoint());
        }
    }

    @Test
    public void decoderReadsEncodedCommandsBetween39And38() throws Exception {
        try (ClientRun run = new ClientRun().start()) {
            Cmd screen = new Cmd(2).s(50).s(0).b(30).b(0).b(0).s(1).add(new Cmd(7).s(5001).s(0).u("закодировано").b(0));
            byte[] encoded = new Cmd().add(screen).add(new Cmd(1).s(50)).b(38).toBytes();
            for (int i = 0; i < encoded.length; i++) encoded[i] ^= i;
            // one write, so that no answer to the client's resource requests falls between 39 and 38
            run.server.send(new Cmd(39).raw(encoded));
            run.until(() -> run.showing(50));
            run.server.showScreen(GameServer.HOME);
            run.until(() -> run.showing(GameServer.HOME));
        }
    }

    /** The toolbar button with this menu id, as the user sees it. */
    private static MenuItemView button(ContentPanel screen, int id) {
        for (int i = 0; i < screen.getToolbar().getChildCount(); i++) {
            View child = screen.getToolbar().getChildAt(i);
            if (child instanceof MenuItemView && ((MenuItemView) child).getId() == id) return (MenuItemView) child;
        }
        return null;
    }

    private static View content(ClientRun run) {
        return ((android.view.ViewGroup) run.launcher.findViewById(android.R.id.content)).getChildAt(0);
    }
}
