/*
 * Runs one slot-machine session against the server. startGame fetches the reel layout, bet limits
 * and balances, then opens the slot screen; spin charges the bet locally, sends the spin request
 * and notifies listeners; the server result then sets reel positions, the win and credits. The
 * reels stop through StopCondition, which fires the listeners' onStop once the server result has
 * arrived and either the stop button or the auto-stop timer has asked for it. Listeners are called
 * in the order they were added.
 */
package com.talbevan.casinosdk;

import android.util.Log;

import com.obvovia.np.client.Request;
import com.obvovia.np.client.ResponseListener;
import com.talbevan.casinosdk.entity.Balance;
import com.talbevan.casinosdk.entity.Bet;
import com.talbevan.casinosdk.entity.SlotWin;
import com.talbevan.casinosdk.game.SlotGameListener;
import com.talbevan.casinosdk.game.Wheel;
import com.talbevan.casinosdk.net.ServerRequestProcessor;
import com.talbevan.casinosdk.net.SlotSpinSender;
import com.talbevan.casinosdk.net.command.slot.SlotEnterRequest;
import com.talbevan.casinosdk.net.command.slot.SlotEnterResponse;
import com.talbevan.casinosdk.net.command.slot.SlotSpinRequest;
import com.talbevan.casinosdk.screeen.SlotScreen;
import com.talbevan.casinosdk.screeen.slot.doublegame.DoubleGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlotGame implements SlotSpinSender.ServerSpinListener {

    /**
     * Set only in the startGame response, so getWheel and onServerSpinResult need that response to
     * have arrived first.
     */
    Wheel[] wheels;
    private SlotSpinSender slotSpinSender;
    Balance balance = new Balance();
    Bet bet = new Bet();
    private SlotWin win = new SlotWin();
    private List<SlotGameListener> slotGameListeners = new ArrayList<SlotGameListener>();
    DoubleGame doubleGame;

    private StopCondition stopCondition;

    public SlotGame() {
        stopCondition = new StopCondition(this);
    }

    public void addSlotGameListener(SlotGameListener slotGameListener) {
        slotGameListeners.add(slotGameListener);
    }

    public void autoStop() {
        stopCondition.autoStop = true;
        stop();
    }

    public Balance getBalance() {
        return balance;
    }

    public Bet getBet() {
        return bet;
    }

    public DoubleGame getDoubleGame() {
        return doubleGame;
    }

    public Wheel getWheel(int num) {
        return wheels[num];
    }

    public SlotWin getWin() {
        return win;
    }

    @Override
    public void onServerSpinResult(SlotSpinSender.ServerSpinResult result) {
        // Each position goes to the wheel with the same index, so the server must send no more
        // positions than there are wheels.
        int[] positions = result.getPositions();
        Log.i("S2W", "SlotGame.onSpinResponse: " + " positions " + Arrays.toString(positions) +
                " lines " + Arrays.toString(result.getLines()) +
                " light " + Arrays.toString(result.getLight()) +
                " win " + result.getWinnSum());

        for (int i = 0; i < positions.length; i++) {
            wheels[i].setPosition(positions[i]);
        }
        win.setLastWin(result.getWinnSum());
        // The bet was already deducted in spin, so only the win sum is credited here.
        balance.incCredits(result.getWinnSum());
        win.setWinLines(result.getLines());
        win.setLightSymbols(result.getLight());

        for (int i = 0; i < slotGameListeners.size(); i++) {
            slotGameListeners.get(i).onSpinServerResult();
        }

        // Marking the result before calling stop lets an earlier request take effect now: if the
        // button was pressed mid-spin, buttonStop is set but canStop stays false until this line,
        // and then onStop fires.
        stopCondition.serverResponse = true;
        stop();
    }

    public void setSlotSpinSender(SlotSpinSender slotSpinSender) {
        this.slotSpinSender = slotSpinSender;
    }

    public void spin() {
        // When decCredits returns false for the current total bet, nothing happens, not even
        // listener calls; otherwise all stop flags are cleared before the request goes out.
        if (balance.decCredits(bet.getCurrentSumBet())) {
            stopCondition.reset();
            SlotSpinRequest sr = new SlotSpinRequest();
            sr.setBet(bet.getCurrentBet());
            sr.setBetCount(bet.getCurrentLinesCount());
            slotSpinSender.send(sr);
            for (int i = 0; i < slotGameListeners.size(); i++) {
                slotGameListeners.get(i).onSpin();
            }
        }
    }

    public void startGame(final Screen screen) {
        final SlotEnterRequest enterRequest = new SlotEnterRequest();
        ServerRequestProcessor.get().addRequest(new Request(enterRequest.getClass(), enterRequest), SlotEnterResponse.class, new ResponseListener<SlotEnterResponse>() {
            @Override
            public void onResponse(SlotEnterResponse enterResponse) {
                // Builds one Wheel per drum, sized by its symbol list, copying the symbol ids in
                // order into the array from getSymbolIds, then sets each wheel to position 0.
                Wheel[] wheels = new Wheel[enterResponse.getDrums().size()];
                for (int i = 0; i < enterResponse.getDrums().size(); i++) {
                    wheels[i] = new Wheel(enterResponse.getDrums().get(i).getSymbolId().size());
                    for (int j = 0; j < enterResponse.getDrums().get(i).getSymbolId().size(); j++) {
                        wheels[i].getSymbolIds()[j] = enterResponse.getDrums().get(i).getSymbolId().get(j);
                    }
                }

                for (int i = 0; i < enterResponse.getDrums().size(); i++) {
                    wheels[i].setPosition(0);
                    System.out.println(wheels[i]);
                }

                SlotGame.this.wheels = wheels;
                bet.setMaxBet(enterResponse.getMaxBet());
                bet.setMaxLinesCount(enterResponse.getMaxCountBet());
                balance.setCredit(enterResponse.getCurrentCreditBalance());
                balance.setGold(enterResponse.getCurrentMoneyBalance());
                balance.setRemainingCredit(enterResponse.getRemainingCredits());
                SlotGame.this.wheels = wheels;
                SlotGame.this.doubleGame = new DoubleGame();
                doubleGame.setSlotGame(SlotGame.this);
                // The slot screen opens only after wheels, bet limits, balances and the double
                // game are in place.
                screen.changeScreen(new SlotScreen(screen));
            }
        });
    }

    public void stop() {
        if (stopCondition.canStop()) {
            // Clearing serverResponse makes onStop fire once per spin: a later request, such as
            // the timer after a button stop, finds canStop false.
            stopCondition.serverResponse = false;
            for (int i = 0; i < slotGameListeners.size(); i++) {
                slotGameListeners.get(i).onStop();
            }
        }
    }

    public void tryStop() {
        // Repeated presses during one spin are ignored; buttonStop stays set until the next spin
        // resets it.
        if (!stopCondition.buttonStop) {
            stopCondition.buttonStop = true;
            stop();
        }
    }

    static class StopCondition {
        final SlotGame slotGame;
        boolean buttonStop;
        boolean serverResponse;
        boolean autoStop;

        StopCondition(SlotGame slotGame) {
            this.slotGame = slotGame;
        }

        // The reels may stop only after the server result has arrived and a stop was requested
        // by the player or by the auto-stop timer.
        public boolean canStop() {
            return serverResponse && (buttonStop || autoStop);
        }

        /**
         * Called at the start of each accepted spin so flags left from the previous spin cannot
         * stop the new one early.
         */
        public void reset() {
            buttonStop = false;
            serverResponse = false;
            autoStop = false;
        }
    }
}
