/*
 * Adapts double-game server events for DoubleGame. Connect errors and task start and finish are
 * forwarded to the DoubleGame's responseListener, which must already be set. A start response
 * fills the card field with the dealt cards, marks the first one selected and reveals its result.
 */
package com.talbevan.casinosdk.screeen.slot.doublegame;

class DoubleGameResponseListenerImpl implements DoubleGameResponseListener {

    final DoubleGame doubleGame;

    DoubleGameResponseListenerImpl(DoubleGame doubleGame) {
        super();
        this.doubleGame = doubleGame;
    }

    @Override
    public void onConnectException() {
        doubleGame.responseListener.onConnectException();
    }

    @Override
    public void onDoubleGameFinishResponse(
            int[] endCards,
            int choiseCard,
            int winNumber
    ) {

    }

    @Override
    public void onDoubleGameStartResponse(
            int[] startCards
    ) {
        // Only index 0 is marked selected; an empty startCards array makes this line throw
        // ArrayIndexOutOfBoundsException.
        boolean[] isCardSelected = new boolean[startCards.length];
        isCardSelected[0] = true;
        doubleGame.cardField.setCards(startCards, isCardSelected);
        doubleGame.cardField.firstCardResult();
    }

    @Override
    public void onFinishTask() {
        doubleGame.responseListener.onFinishTask();
    }

    @Override
    public void onStartTask() {
        doubleGame.responseListener.onStartTask();
    }

}
