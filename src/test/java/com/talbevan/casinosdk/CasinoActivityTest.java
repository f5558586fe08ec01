package com.talbevan.casinosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.andengine.c.f.b_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CasinoActivityTest {
    @Test
    public void testActivityStartsCasinoOnItsDownloadScreen() {
        TestActivity testActivity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Intent started = shadowOf(testActivity).getNextStartedActivity();
        assertEquals(CasinoActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<CasinoActivity> controller = Robolectric.buildActivity(CasinoActivity.class, started).setup();
        CasinoActivity casino = controller.get();
        // One frame: runs the queued engine callbacks, or waits for the update thread to finish them.
        casino.getEngine().onUpdate(0);
        Screen screen = casino.getScreenManager().getCurrentScreen();
        assertTrue(screen instanceof DownloadScreen);
        assertSame(screen.getScene(), casino.getEngine().getScene());
        boolean loadingShown = false;
        for (int i = 0; i < screen.getScene().getChildCount(); i++) {
            if (screen.getScene().getChildByIndex(i) instanceof b_2) {
                loadingShown |= "Загрузка...".equals(((b_2) screen.getScene().getChildByIndex(i)).getText().toString());
            }
        }
        assertTrue(loadingShown);
        controller.pause().stop().destroy();
    }

    @Test
    public void withNoCasinoServerListeningTheDownloadScreenSaysTheServerIsUnavailable() {
        ActivityController<CasinoActivity> controller = Robolectric.buildActivity(CasinoActivity.class).setup();
        CasinoActivity casino = controller.get();
        casino.getEngine().onUpdate(0);
        Screen screen = casino.getScreenManager().getCurrentScreen();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Server is unavailable", ShadowToast.getTextOfLatestToast());
        casino.getEngine().onUpdate(1);
        assertTrue(screen instanceof DownloadScreen);
        assertSame(screen, casino.getScreenManager().getCurrentScreen());
        controller.pause().stop().destroy();
    }
}
