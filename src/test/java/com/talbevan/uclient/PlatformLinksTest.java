package com.talbevan.uclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;

import com.talbevan.casinosdk.Casino;
import com.talbevan.casinosdk.CasinoActivity;
import com.talbevan.gossips.GossipListActivity;
import com.talbevan.gossips.GossipsApp;
import com.talbevan.gossips.LogRegActivity;

import java.util.Arrays;

import gameserver.GameServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Platform links of screen 6 ("web\", "market\", "call\", "sms\", "screen\", "opts_menu\", "casino\")
 * and the "Сплетни" button: each tapped in Launcher, run by ScreenManager.runPlatformLink.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformLinksTest {
    private final ClientRun run = new ClientRun();

    @Before
    public void openPlatformScreen() throws Exception {
        run.start();
        run.server.showScreen(GameServer.PLATFORM);
        run.until(() -> run.showing(GameServer.PLATFORM));
    }

    @After
    public void close() {
        run.close();
    }

    @Test
    public void intentLinksStartTheirActionsAndAnswerTheServer() throws Exception {
        ShadowActivity launcher = shadowOf(run.launcher);
        assertAction(601, Intent.ACTION_VIEW, "http://example.com", "web\\example.com", "");
        assertAction(602, Intent.ACTION_VIEW, "market://details?id=com.talbevan.mmeet",
                "market\\details?id=com.talbevan.mmeet", "");
        assertAction(603, Intent.ACTION_DIAL, "tel:5551234", "call\\5551234", "");

        run.tap(604);
        answer("sms\\5551234\\привет", "");
        assertEquals("привет", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        run.tap(606);
        answer("screen\\999", "ERROR: screen '999' not found!");
        assertTrue(run.showing(GameServer.PLATFORM));

        run.tap(607);
        run.until(() -> launcher.getOptionsMenu() != null);
        assertEquals("Назад", launcher.getOptionsMenu().getItem(0).getTitle().toString());

        run.tap(605);
        answer("screen\\1", "");
        assertTrue(run.showing(GameServer.HOME));
    }

    @Test
    public void casinoStartsForResultAndReportsBackWhenItFinishes() throws Exception {
        run.tap(608);
        run.until(() -> shadowOf(run.launcher).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(run.launcher).getNextStartedActivityForResult();
        assertEquals(CasinoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(4443, started.requestCode);
        assertEquals("player1", Casino.getUserId());
        run.controller.pause();

        ActivityController<CasinoActivity> casino = Robolectric.buildActivity(CasinoActivity.class, started.intent).setup();
        casino.get().finish();
        shadowOf(run.launcher).receiveResult(started.intent, shadowOf(casino.get()).getResultCode(), null);
        casino.pause().stop().destroy();
        run.controller.resume();
        GameServer.Message report = run.server.await(m -> m.op == 101 && "casino:done".equals(m.field(1)), 20000);
        assertNotNull(report);
        assertEquals((short) GameServer.PLATFORM, report.field(0));
        run.until(() -> run.showing(GameServer.REPLY));
    }

    @Test
    public void gossipsButtonOpensTheFeedThenItsEntryScreenAndReconnectsOnReturn() throws Exception {
        run.tap(609);
        Intent feedIntent = shadowOf(run.launcher).getNextStartedActivity();
        assertEquals(GossipListActivity.class.getName(), feedIntent.getComponent().getClassName());
        assertNull(GossipsApp.getInstance().getSession());

        GossipListActivity feed = Robolectric.buildActivity(GossipListActivity.class, feedIntent).setup().get();
        feed.onWindowFocusChanged(true);
        Intent entry = shadowOf(feed).getNextStartedActivity();
        assertEquals(LogRegActivity.class.getName(), entry.getComponent().getClassName());

        run.controller.pause().resume();
        run.until(() -> run.server.connections.get() == 2 && run.showing(GameServer.HOME));
    }

    /** Taps the link, then waits for the activity it starts and the answer op 112. */
    private void assertAction(int id, String action, String uri, String request, String result) throws Exception {
        run.tap(id);
        answer(request, result);
        Intent intent = shadowOf(run.launcher).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private void answer(String request, String result) throws Exception {
        GameServer.Message answer = null;
        for (int i = 0; i < 1000 && answer == null; i++) {
            run.idle();
            answer = run.server.await(112, 20);
        }
        assertNotNull(answer);
        assertEquals(Arrays.asList(request, result), answer.fields);
        run.idle();
    }
}
