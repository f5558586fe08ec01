package com.talbevan.casinosdk;

import com.talbevan.casinosdk.game.SymbolSprite;
import com.talbevan.casinosdk.screeen.EnterScreen;
import com.talbevan.casinosdk.screeen.SlotScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: starts the casino under Robolectric against the stand-in casino
 * server and file host, plays it through, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CasinoStart {

    @Test
    public void start() throws Exception {
        try (CasinoRun run = new CasinoRun(7).start()) {
            print("Download", run.downloadScreen);
            run.until(() -> run.showing(EnterScreen.class));
            print("Lobby", run.screen());
            run.tap(run.text("Играть"));
            run.until(() -> run.showing(SlotScreen.class));
            run.frames(1);
            print("Slot", run.screen());
            run.tap(run.sprite("slot/slot_paytable_button_tiled.png"));
            run.frames(1);
            print("Paytable", run.screen());
            run.tap(run.sprite("slot/slot_paytable_button_tiled.png"));
            run.frames(5.5f);
            run.tap(CasinoJobsTest.tumblers(run).get(1), 0.25f);
            print("Slot, 21 lines previewed", run.screen());
            run.frames(5.5f);
            run.tap(run.sprite("slot/slot_spin_button_tiled.png"));
            print("Slot spinning", run.screen());
            run.tap(run.sprite("slot/slot_stop_button_tiled.png"));
            run.until(() -> run.sprite("ui/double_yes_button_tiled.png") != null);
            print("Slot after a winning spin, double game offered", run.screen());
            run.tap(run.sprite("ui/double_yes_button_tiled.png"));
            run.until(() -> CasinoJobsTest.cards(run).size() == 1);
            print("Double game: the dealer's card", run.screen());
            run.tap(CasinoJobsTest.backs(run).get(1));
            run.until(() -> CasinoJobsTest.cards(run).size() == 5);
            print("Double game: the cards shown", run.screen());
        }
    }

    static void print(String title, Screen screen) {
        System.out.println("== " + title + " (" + screen.getClass().getSimpleName() + ")");
        for (org.andengine.c.a_2 entity : CasinoRun.entities(screen.getScene())) {
            float[] origin = entity.convertSceneToLocalCoordinates(0, 0);
            String where = String.format(" %.0fx%.0f at %.0f,%.0f", entity.getWidth(), entity.getHeight(), -origin[0], -origin[1]);
            if (!entity.isVisibleInTree()) {
                continue;
            } else if (entity instanceof org.andengine.c.f.b_2) {
                System.out.println("  text \"" + ((org.andengine.c.f.b_2) entity).getText() + "\"" + where);
            } else if (CasinoRun.texture(entity) != null) {
                String symbol = entity instanceof SymbolSprite ? " symbol " + ((SymbolSprite) entity).id : "";
                System.out.println("  sprite " + CasinoRun.texture(entity) + symbol + where);
            }
        }
    }
}
