/*
 * Runs the double game offered after a winning slot spin. onMachineStop calls start() when the
 * last win is positive, and the listeners show the offer. playDoubleGame takes that win out of
 * credits, asks the server to deal and opens the first card. chooseCard sends the pick, and on the
 * reply sets the card faces, credits the win and reveals the other cards. The card field reports
 * rotation start and end through CardFieldListener: spin blocks picks while cards rotate, and
 * onShowCards reports win or loss while active, offering a new round after a win. cancelDoubleGame
 * ends the game and tells the server not to play.
 */
package com.talbevan.casinosdk.screeen.slot.doublegame;

import android.util.Log;

import com.obvovia.np.client.Request;
import com.talbevan.casinosdk.SlotGame;
import com.talbevan.casinosdk.net.ResponseListener;
import com.talbevan.casinosdk.net.ServerRequestProcessor;
import com.talbevan.casinosdk.screeen.slot.wheel.SlotMachineListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Двойная игра
 */
public class DoubleGame implements CardFieldListener, SlotMachineListener {

    /**
     * Source of the last win and the balance; it must be set before onMachineStop or
     * playDoubleGame runs.
     */
    SlotGame slotGame;

    ResponseListener responseListener;

    private DoubleGameResponseListenerImpl doubleGameResponseListener = new DoubleGameResponseListenerImpl(this);

    private List<DoubleGameListener> doubleGameListeners = new ArrayList<DoubleGameListener>();

    /**
     * Built with this instance; card clicks in CardSpriteHolder reach the game through
     * getDoubleGamePlay().
     */
    private DoubleGamePlay doubleGamePlay = new DoubleGamePlay(this);

    /**
     * Allows one pick per round; only playDoubleGame resets it.
     */
    private boolean choseCard;

    /**
     * True from playDoubleGame until the next onShowCards or cancelDoubleGame; onShowCards reports
     * an outcome only while it is true.
     */
    private boolean active;

    DoubleGamePanel cardField;

    /**
     * start(n) stores n + 1: a fresh offer from onMachineStop gives 1, and each won round passes
     * the current count back in, giving 2, 3 and so on.
     */
    private int count;

    private List<ChooseCardListener> chooseCardListeners = new ArrayList<ChooseCardListener>();

    /**
     * Written by the card field callbacks and read in chooseCard; volatile makes a write from
     * another thread visible to the reader.
     */
    private volatile boolean spin;

    /**
     * Win credits from the last select-card reply; onShowCards treats any value of zero or less as
     * a loss.
     */
    int lastDoubleWin;

    public void addChooseCardListener(ChooseCardListener chooseCardListener) {
        this.chooseCardListeners.add(chooseCardListener);
    }

    public void addDoubleGameListener(DoubleGameListener... doubleGameListeners) {
        Collections.addAll(this.doubleGameListeners, doubleGameListeners);
    }

    /**
     * Clears active first, so a later onShowCards reports nothing. The request's reply is ignored,
     * and listeners are told at once without waiting for the server.
     */
    public void cancelDoubleGame() {
        active = false;
        com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameRequest doubleGameRequest = new com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameRequest();
        doubleGameRequest.setPlayDoubleGame(false);
        ServerRequestProcessor.get().addRequest(new Request<com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameRequest>(com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameRequest.class, doubleGameRequest), com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameResponse.class, new com.obvovia.np.client.ResponseListener<com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameResponse>() {

            @Override
            public void onResponse(com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameResponse object) {

            }
        });

        for (int i = 0; i < doubleGameListeners.size(); i++) {
            doubleGameListeners.get(i).onCancelDoubleGame();
        }
    }

    /**
     * Ignored once a card has been picked this round or while the cards rotate.
     */
    public void chooseCard(final int cardIndex) {
        if (!choseCard && !spin) {
            cardField.showCardsIfNotHold();
            // Set before the request is queued, so a second tap before the reply arrives is
            // ignored.
            choseCard = true;
            final com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameSelectCardRequest doubleGameSelectCardRequest = new com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameSelectCardRequest();
            // The index is narrowed to a byte, so only values up to 127 survive unchanged.
            doubleGameSelectCardRequest.setCard((byte) cardIndex);
            ServerRequestProcessor.get().addRequest(new Request<com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameSelectCardRequest>(com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameSelectCardRequest.class, doubleGameSelectCardRequest), com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameSelectCardResponse.class, new com.obvovia.np.client.ResponseListener<com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameSelectCardResponse>() {

                @Override
                public void onResponse(com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameSelectCardResponse doubleGameSelectCardResponse) {
                    Log.i("S2W", "" + doubleGameSelectCardResponse);
                    int[] cards = new int[doubleGameSelectCardResponse.getCards().size()];
                    for (int i = 0; i < cards.length; i++) {
                        cards[i] = doubleGameSelectCardResponse.getCards().get(i);
                    }

                    boolean[] isCardSelected = new boolean[cards.length];
                    // Marks the index the server reports, not the cardIndex argument. An index
                    // outside the cards array throws.
                    isCardSelected [doubleGameSelectCardResponse.getCard()] = true;

                    cardField.setCards(cards, isCardSelected);
                    // Pays the pick's win back into credits: with a last win of 50 taken in
                    // playDoubleGame, a reply of 100 leaves credits up by 50 overall, and a reply
                    // of 0 leaves them down by 50.
                    lastDoubleWin = doubleGameSelectCardResponse.getWinCredits();
                    slotGame.getWin().setLastWin(lastDoubleWin);
                    slotGame.getBalance().incCredits(lastDoubleWin);

                    // Gold and remaining credit are then overwritten with the server's figures.
                    slotGame.getBalance().setGold(doubleGameSelectCardResponse.getCurrentMoneyBalance());
                    slotGame.getBalance().setRemainingCredit(doubleGameSelectCardResponse.getRemainingCredits());
                    // Last, so the reveal that this lets through finds the pick's win already set.
                    cardField.showOtherCards();
                }
            });

            // Listeners hear the pick right after the request is queued, before any reply.
            for (int i = 0; i < chooseCardListeners.size(); i++) {
                ChooseCardListener chooseCardListener = chooseCardListeners.get(i);
                chooseCardListener.onChooseCard(cardIndex);
            }
        }
    }

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * @return the doubleGamePlay
     */
    public DoubleGamePlay getDoubleGamePlay() {
        return doubleGamePlay;
    }

    /**
     * @return the lastDoubleWin
     */
    public int getLastDoubleWin() {
        return lastDoubleWin;
    }

    @Override
    public void onMachineStop() {
        if (slotGame.getWin().getLastWin() > 0) {
            start();
        }

    }

    @Override
    public void onShowCards() {
        spin = false;
        if (active) {
            if (lastDoubleWin > 0) {
                start(count);
                for (int i = 0; i < doubleGameListeners.size(); i++) {
                    DoubleGameListener doubleGameListener = doubleGameListeners.get(i);
                    doubleGameListener.onWinDoubleGame(lastDoubleWin);
                }
            } else {
                for (int i = 0; i < doubleGameListeners.size(); i++) {
                    DoubleGameListener doubleGameListener = doubleGameListeners.get(i);
                    doubleGameListener.onLoseDoubleGame();
                }
            }


            // After this, onShowCards only clears spin until the next playDoubleGame.
            active = false;
        }
    }

    @Override
    public void onStartRotationCards() {
        spin = true;
    }

    /**
     * Resets the pick guard and marks the round active, then stakes the whole last win.
     */
    public void playDoubleGame() {
        choseCard = false;
        active = true;
        doubleGamePlay.reset();
        cardField.hideCards();

        // With a last win of 50, credits drop by 50 here; the select-card reply adds back whatever
        // it wins.
        slotGame.getBalance().decCredits(slotGame.getWin().getLastWin());
        // Listeners reset the card field before the request goes out, so a fast reply is kept.
        for (int i = 0; i < doubleGameListeners.size(); i++) {
            DoubleGameListener doubleGameListener = doubleGameListeners.get(i);
            doubleGameListener.onStartPlayDoubleGame();
        }

        com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameRequest slotDoubleGameRequest = new com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameRequest();
        slotDoubleGameRequest.setPlayDoubleGame(true);
        ServerRequestProcessor.get().addRequest(new Request<com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameRequest>(com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameRequest.class, slotDoubleGameRequest), com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameResponse.class, new com.obvovia.np.client.ResponseListener<com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameResponse>() {

            @Override
            public void onResponse(com.talbevan.casinosdk.net.command.slot.doublegame.SlotDoubleGameResponse object) {
                // The card field always gets five slots: a reply with three cards gives [c0, c1,
                // c2, -1, -1], and a reply with more than five cards throws. Only the first card
                // is marked selected.
                boolean[] isCardSelected = new boolean[5];
                isCardSelected[0] = true;
                int[] cards = {-1, -1, -1, -1, -1};
                for (int j = 0; j < object.getCards().size(); j++) {
                    cards[j] = object.getCards().get(j);
                }
                cardField.setCards(cards, isCardSelected);
                cardField.firstCardResult();
            }
        });

        // Runs right after the request is queued, without waiting for the reply.
        cardField.openFirstCard();
    }

    /**
     * @param cardField the cardField to set
     */
    public void setCardField(DoubleGamePanel cardField) {
        this.cardField = cardField;
    }

    /**
     * @param responseListener the responseListener to set
     */
    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;

    }

    /**
     * @param slotGame the slotGame to set
     */
    public void setSlotGame(SlotGame slotGame) {
        this.slotGame = slotGame;
    }

    public void start() {
        start(0);
    }

    public void start(int count) {
        // Stores one more than the argument: start(0) gives 1 and start(2) gives 3.
        this.count = count + 1;

        for (int i = 0; i < doubleGameListeners.size(); i++) {
            DoubleGameListener doubleGameListener = doubleGameListeners.get(i);
            doubleGameListener.onStartDoubleGame();
        }
    }

}
