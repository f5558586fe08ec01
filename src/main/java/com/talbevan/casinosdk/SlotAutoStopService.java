/*
 * Stops the reels if the player does not: each spin schedules SlotGame.autoStop to run five
 * seconds later on the shared executor, and each stop cancels that pending task.
 */
package com.talbevan.casinosdk;

import com.talbevan.casinosdk.game.SlotGameListener;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SlotAutoStopService implements SlotGameListener {
    SlotGame slotGame;
    private ScheduledFuture<?> scheduledFuture;

    @Override
    public void onSpin() {
        scheduledFuture = Main.EXECUTOR_SERVICE.schedule(new Runnable() {
            @Override
            public void run() {
                slotGame.autoStop();
            }
        }, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onSpinServerResult() {

    }

    @Override
    public void onStop() {
        // cancel(false) does not interrupt an autoStop that is already running; slotGame must be
        // set before the timer fires.
        if (!scheduledFuture.isCancelled()) {
            scheduledFuture.cancel(false);
        }
    }

    public void setSlotGame(SlotGame slotGame) {
        this.slotGame = slotGame;
    }
}
