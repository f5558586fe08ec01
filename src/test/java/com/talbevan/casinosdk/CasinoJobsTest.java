package com.talbevan.casinosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.talbevan.casinosdk.common.FileUtils;
import com.talbevan.casinosdk.game.SlotGameListener;
import com.talbevan.casinosdk.screeen.EnterScreen;
import com.talbevan.casinosdk.screeen.SlotScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each casino job from CasinoActivity against the stand-in casino server and file host. */
@RunWith(RobolectricTestRunner.class)
public class CasinoJobsTest {

    @Test
    public void authorizesDownloadsWithProgressAndShowsTheLobby() throws Exception {
        try (CasinoRun run = new CasinoRun(1).start()) {
            run.until(() -> run.showing(EnterScreen.class));
            assertTrue(texts(run.downloadScreen).contains("100 %"));
            assertEquals(new File("stubs/files/casino/textures/slot/slot_symbols.png").length(),
                    new File(FileUtils.dir, "textures/slot/slot_symbols.png").length());
        }
    }

    @Test
    public void unavailableServerShowsToastAndStaysOnDownloadScreen() throws Exception {
        try (CasinoRun run = new CasinoRun(1)) {
            run.server.authorizationState = 11;
            run.start();
            run.until(() -> "Server is unavailable".equals(ShadowToast.getTextOfLatestToast()));
            // disconnected: the server going away is no network error to the client any more
            run.server.close();
            Thread.sleep(500);
            run.frames(1);
            assertEquals(run.downloadScreen, run.screen());
        }
    }

    @Test
    public void networkErrorGivesAFreshDownloadScreen() throws Exception {
        try (CasinoRun run = new CasinoRun(1).start()) {
            run.until(() -> run.showing(EnterScreen.class));
            run.server.close();
            run.until(() -> run.showing(DownloadScreen.class) && run.screen() != run.downloadScreen);
        }
    }

    @Test
    public void aFileThatFailsStillEndsTheDownload() throws Exception {
        try (CasinoRun run = new CasinoRun(1)) {
            // a plain file where the download must make the poker texture folder
            File textures = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("csn_resources"), "textures");
            textures.mkdirs();
            new File(textures, "poker").createNewFile();
            run.start();
            run.until(() -> run.showing(EnterScreen.class));
        }
    }

    @Test
    public void lobbyShowsCreditsGoldAndWelcomeThenPlayEntersTheSlot() throws Exception {
        try (CasinoRun run = new CasinoRun(1)) {
            run.server.credits = 1012;
            run.start();
            run.until(() -> run.showing(EnterScreen.class));
            List<String> texts = texts(run.screen());
            assertTrue(texts.contains("1012 кредитов"));
            assertTrue(texts.get(texts.indexOf("1012 кредитов") + 1).startsWith("(Это ровно 123.45 руб."));
            assertNotNull(run.text("Добро пожаловать!"));
            run.tap(run.text("Играть"));
            run.until(() -> run.showing(SlotScreen.class));
        }
    }

    @Test
    public void slotChangesBetSpinsStopsAutoStopsAndPaysWins() throws Exception {
        try (CasinoRun run = new CasinoRun(7).slot()) {
            List<Tumbler> tumblers = tumblers(run);
            run.tap(tumblers.get(0), 0.75f);
            run.tap(tumblers.get(1), 0.25f);
            SharedPreferences preferences = run.activity.getSharedPreferences("CASINO_PREFERENCES", 0);
            assertEquals(2, preferences.getInt("currentBet", 0));
            assertEquals(21, preferences.getInt("currentLinesCount", 0));
            assertNotNull(run.text("42"));
            assertTrue(lines(run) > 5);
            run.frames(5.5f);
            assertEquals(0, lines(run));

            run.tap(run.sprite("slot/slot_spin_button_tiled.png"));
            assertNull(run.sprite("slot/slot_spin_button_tiled.png"));
            run.tap(run.sprite("slot/slot_stop_button_tiled.png"));
            run.until(() -> run.sprite("slot/slot_spin_button_tiled.png") != null);
            int win = Main.slotGame.getWin().getLastWin();
            assertTrue(win > 0);
            assertNotNull(run.text(Integer.toString(run.server.credits)));
            assertNotNull(run.text(Integer.toString(win)));
            run.frames(0.5f);
            int shown = lines(run);
            assertTrue(shown > 0);
            // the next win entry hides the first one's line
            assertTrue(Main.slotGame.getWin().getWinLines().length > 1);
            run.frames(2);
            assertEquals(shown, lines(run));

            run.tap(run.sprite("ui/double_no_button_tiled.png"));
            run.frames(1);
            run.tap(run.sprite("slot/slot_spin_button_tiled.png"));
            run.frames(1);
            run.until(() -> run.sprite("slot/slot_spin_button_tiled.png") != null);
            assertNotNull(run.text(Integer.toString(run.server.credits)));
        }
    }

    @Test
    public void aStopTapAfterTheAutoStopDoesNotStopTheSameSpinAgain() throws Exception {
        try (CasinoRun run = new CasinoRun(7).slot()) {
            int[] resultsAndStops = new int[2];
            Main.slotGame.addSlotGameListener(new SlotGameListener() {
                @Override public void onSpin() {}
                @Override public void onSpinServerResult() { resultsAndStops[0]++; }
                @Override public void onStop() { resultsAndStops[1]++; }
            });
            run.tap(run.sprite("slot/slot_spin_button_tiled.png"));
            run.until(() -> resultsAndStops[0] == 1);
            Main.slotGame.autoStop(); // the 5 s timer's stop
            run.tap(run.sprite("slot/slot_stop_button_tiled.png"));
            assertEquals(1, resultsAndStops[1]);
        }
    }

    @Test
    public void notEnoughBalanceAsksToTopUpAndFinishesWithItsCodeClosingTheConnection() throws Exception {
        try (CasinoRun run = new CasinoRun(1)) {
            run.server.credits = 20;
            run.slot();
            run.tap(tumblers(run).get(1), 0.25f);
            run.tap(run.sprite("slot/slot_spin_button_tiled.png"));
            run.frames(1);
            assertNotNull(run.text("Недостаточно кредитов. Пополнить счёт?"));
            assertEquals(1, run.server.connections());
            run.tap(run.text("Да"));
            assertTrue(run.activity.isFinishing());
            assertEquals(Casino.REQUEST_CODE_NOT_ENOUGH_BALANCE, shadowOf(run.activity).getResultCode());
            run.controller.pause().stop().destroy();
            run.until(() -> run.server.connections() == 0);
        }
    }

    @Test
    public void slotRestoresTheSavedBetAndPaytableShowsAndHides() throws Exception {
        try (CasinoRun run = new CasinoRun(1)) {
            RuntimeEnvironment.getApplication().getSharedPreferences("CASINO_PREFERENCES", 0).edit()
                    .putInt("currentBet", 3).putInt("currentLinesCount", 7).commit();
            run.slot();
            assertNotNull(run.text("21")); // the saved 3 coins on 7 lines
            run.tap(run.sprite("slot/slot_paytable_button_tiled.png"));
            run.frames(1);
            assertNotNull(run.sprite("slot/slots_help_egypt.png"));
            run.tap(run.sprite("slot/slot_paytable_button_tiled.png"));
            run.frames(1);
            assertNull(run.sprite("slot/slots_help_egypt.png"));
        }
    }

    @Test
    public void doubleGameChainsWinsUntilALossAndReturnsToTheReelsAlsoWithLatePicks() throws Exception {
        try (CasinoRun run = new CasinoRun(7).slot()) {
            run.tap(tumblers(run).get(1), 0.25f);
            run.tap(run.sprite("slot/slot_spin_button_tiled.png"));
            run.tap(run.sprite("slot/slot_stop_button_tiled.png"));
            int rounds = 0;
            do {
                rounds++;
                // the first pick is answered at once, the later ones after the picked card's 1 s jump
                run.server.pickDelay = rounds > 1 ? 2000 : 0;
                run.until(() -> run.sprite("ui/double_yes_button_tiled.png") != null);
                run.tap(run.sprite("ui/double_yes_button_tiled.png"));
                run.until(() -> cards(run).size() == 1);
                run.tap(backs(run).get(1));
                run.frames(1.5f);
                assertTrue(rounds == 1 || cards(run).size() == 1);
                run.until(() -> cards(run).size() == 5);
            } while (Main.slotGame.getDoubleGame().getLastDoubleWin() > 0);
            assertTrue(rounds > 1);
            run.until(() -> run.sprite("slot/slot_spin_button_tiled.png") != null);
            assertNotNull(run.text(Integer.toString(run.server.credits)));
        }
    }

    static List<String> texts(Screen screen) {
        List<String> texts = new ArrayList<>();
        for (org.andengine.c.a_2 entity : CasinoRun.entities(screen.getScene())) {
            if (entity instanceof org.andengine.c.f.b_2) texts.add(((org.andengine.c.f.b_2) entity).getText().toString());
        }
        return texts;
    }

    static List<Tumbler> tumblers(CasinoRun run) {
        List<Tumbler> tumblers = new ArrayList<>();
        for (org.andengine.c.a_2 entity : CasinoRun.entities(run.screen().getScene())) {
            if (entity instanceof Tumbler) tumblers.add((Tumbler) entity);
        }
        return tumblers;
    }

    /** visible sprites of this texture prefix */
    static List<org.andengine.c.a_2> visible(CasinoRun run, String prefix) {
        List<org.andengine.c.a_2> sprites = new ArrayList<>();
        for (org.andengine.c.a_2 entity : CasinoRun.entities(run.screen().getScene())) {
            String texture = CasinoRun.texture(entity);
            if (texture != null && texture.startsWith(prefix) && entity.isVisibleInTree()) {
                sprites.add(entity);
            }
        }
        return sprites;
    }

    static int lines(CasinoRun run) {
        return visible(run, "slot/slots_line.png").size();
    }

    static List<org.andengine.c.a_2> backs(CasinoRun run) {
        return visible(run, "poker/cards_back.png");
    }

    /** card faces shown */
    static List<org.andengine.c.a_2> cards(CasinoRun run) {
        List<org.andengine.c.a_2> faces = visible(run, "poker/cards_");
        faces.removeAll(backs(run));
        return faces;
    }
}
