/*
 * Lays out five card sprites side by side across the measure rect, a bottom panel, and a fading
 * choose-card message in the free space below, then registers itself with the slot game's double
 * game as card field and listener. A round begins with onStartPlayDoubleGame, which resets both
 * result conditions, hides card values and shows the cards and message. openFirstCard and
 * onChooseCard make a card jump again and again until firstCardResult or showOtherCards marks the
 * matching condition as answered; only then are values revealed. After the other cards are
 * revealed, a positive last win starts the double game again, while a zero win returns to the
 * slots after three seconds. setScreen, setMeasureRect, setParent and setSlotGame must all be
 * called before init.
 */
package com.talbevan.casinosdk.screeen.slot.doublegame;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Main;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.SlotGame;
import com.talbevan.casinosdk.common.MeasureRect;
import com.talbevan.casinosdk.common.visibility.AnimatedVisibleStateModifier;
import com.talbevan.casinosdk.entity.poker.Card;

import java.util.concurrent.TimeUnit;

import org.andengine.c.b_2;

public class DoubleGamePanel implements ChooseCardListener, DoubleGameListener {

    /**
     * Sets both the holder array size and the width split in initCards.
     */
    private static final int CARD_COUNT = 5;

    private Screen screen;
    protected MeasureRect measureRect;
    /**
     * Indexed by card position: slot 0 is revealed alone by openFirstCard, slots 1 to 4 together
     * in onChooseCard.
     */
    CardSpriteHolder[] cardSpriteHolders = new CardSpriteHolder[CARD_COUNT];
    private AnimatedVisibleStateModifier chooseCardMessageStateModifier;
    private DoubleGameBottomPanel doubleGameBottomPanel;
    private b_2 parent;

    /**
     * Gates the reveal of card 0; set by firstCardResult, cleared at each round start.
     */
    ShowResultCondition showResultConditionForFirstCard = new
            ShowResultCondition();
    /**
     * Gates the reveal of cards 1 to 4; set by showOtherCards, cleared at each round start.
     */
    ShowResultCondition showResultCondition = new ShowResultCondition
            ();

    SlotGame slotGame;

    private void initBottomPanel() {
        doubleGameBottomPanel = new DoubleGameBottomPanel();
        doubleGameBottomPanel.setScreen(screen);
        // The bottom panel shares the same double game instance; init registers it as a listener
        // afterwards.
        doubleGameBottomPanel.setDoubleGame(slotGame.getDoubleGame());
        doubleGameBottomPanel.init();
    }

    private void initCards() {

        float cardTotalWidth = measureRect.getWidth();
        // Example: a rect 1000 wide gives slots 200 wide, so card i starts at rect x + 200·i and
        // takes the full rect height.
        float width = cardTotalWidth / CARD_COUNT;

        for (int i = 0; i < CARD_COUNT; i++) {
            // This local shadows the field, so the panel's own rect is reached through
            // this.measureRect below.
            MeasureRect measureRect = new MeasureRect();
            measureRect.setPosition(this.measureRect.getX() + i * (width), this.measureRect.getY());
            measureRect.setSize(width, this.measureRect.getHeight());

            CardSpriteHolder cardSpriteHolder = new CardSpriteHolder();
            cardSpriteHolder.setIndex(i);
            cardSpriteHolder.setMeasureRect(measureRect);
            cardSpriteHolder.setScreen(screen);
            cardSpriteHolder.setParent(parent);
            cardSpriteHolder.setDoubleGame(slotGame.getDoubleGame());
            cardSpriteHolder.init();

            cardSpriteHolders[i] = cardSpriteHolder;
        }

        // Registration comes after the loop, so every slot of cardSpriteHolders is filled before
        // the double game holds a reference to this panel.
        slotGame.getDoubleGame().setCardField(this);
        slotGame.getDoubleGame().addChooseCardListener(this);
    }

    private void initChooseCardSprite() {
        // Space between the bottom of the card rect and the screen bottom. Example: screen height
        // 800 with rect y 100 and height 500 leaves 200; the message gets 140 and y = (200 − 140)
        // / 2 + 600 = 630.
        float freeHeight = screen.getScrenHeight() - measureRect.getHeight() - measureRect.getY();

        float doubleMessageMeasureHeight = freeHeight * 0.7f;

        // Only the height is given; the 561:93 proportion is passed so the builder can size the
        // other side.
        CasinoSprite.Builder spriteBuilder = new CasinoSprite.Builder().setScreen(screen)
                .setParent(parent).setTexture("poker/double_message.png")
                .setProportion(561, 93)
                .setMeasureHeight(doubleMessageMeasureHeight);

        CasinoSprite doubleMessage = spriteBuilder.build();

        // Centred horizontally using the width of the built sprite.
        doubleMessage.setX((screen.getScrenWidth() - doubleMessage.getWidth()) / 2);
        doubleMessage.setY((freeHeight - doubleMessageMeasureHeight) / 2 + (measureRect.getY() + measureRect.getHeight()));

        chooseCardMessageStateModifier = new AnimatedVisibleStateModifier();
        chooseCardMessageStateModifier.setSprite(doubleMessage);
        chooseCardMessageStateModifier.setFade(true);
        // Starts hidden and is first shown by onStartPlayDoubleGame.
        chooseCardMessageStateModifier.setVisibilityState(AnimatedVisibleStateModifier.VisibilityState.INVISIBLE);
        chooseCardMessageStateModifier.init();
    }

    /**
     * The flag is only read when the current jump of card 0 ends, so the reveal follows on the
     * next jump callback, not at once.
     */
    public void firstCardResult() {
        showResultConditionForFirstCard.serverResponse();
    }

    public void hideCards() {
    }

    /**
     * Listeners are added last: onCancelDoubleGame and onLoseDoubleGame use
     * chooseCardMessageStateModifier, which exists only after initChooseCardSprite.
     */
    public void init() {
        initCards();
        initBottomPanel();
        initChooseCardSprite();

        slotGame.getDoubleGame().addDoubleGameListener(this);
        slotGame.getDoubleGame().addDoubleGameListener(doubleGameBottomPanel);
    }

    @Override
    public void onCancelDoubleGame() {
        for (int i = 0; i < cardSpriteHolders.length; i++) {
            cardSpriteHolders[i].hide();
        }
        chooseCardMessageStateModifier.hide();
    }

    @Override
    public void onChooseCard(int index) {
        // Re-runs itself through startJumping(this) until showOtherCards has been called. The
        // loop starts at 1 because card 0 belongs to openFirstCard.
        cardSpriteHolders[index].startJumping(new Runnable() {
            @Override
            public void run() {
                // Checked each time a jump of the chosen card ends; once the server answer is
                // flagged, cards 1 to 4 are revealed and the double game is told.
                if (showResultCondition.canShow()) {
                    for (int i = 1; i < cardSpriteHolders.length; i++) {
                        cardSpriteHolders[i].showCardValue();
                    }
                    slotGame.getDoubleGame().onShowCards();
                    // A positive last win starts another double round; zero goes back to the slots
                    // after the delay in switchToSlots.
                    if (slotGame.getWin().getLastWin() > 0) {
                        slotGame.getDoubleGame().start();
                    } else {
                        switchToSlots();
                    }
                } else {
                    // this is the anonymous Runnable, so the same check runs again when the next
                    // jump ends.
                    cardSpriteHolders[index].startJumping(this);
                }
            }
        });
    }

    @Override
    public void onLoseDoubleGame() {
        for (int i = 0; i < cardSpriteHolders.length; i++) {
            cardSpriteHolders[i].hide(2);
        }
        chooseCardMessageStateModifier.hide();
    }

    @Override
    public void onStartDoubleGame() {

    }

    @Override
    public void onStartPlayDoubleGame() {
        // Both flags are reset first, so a server answer left over from the last round cannot
        // reveal cards straight away.
        showResultCondition.reset();
        showResultConditionForFirstCard.reset();
        chooseCardMessageStateModifier.show();
        // Values are hidden before the cards are shown again, so the previous round's faces never
        // appear.
        for (int i = 0; i < cardSpriteHolders.length; i++) {
            cardSpriteHolders[i].hideCardValue();
        }
        for (int i = 0; i < cardSpriteHolders.length; i++) {
            cardSpriteHolders[i].show();
        }
    }

    @Override
    public void onWinDoubleGame(int money) {

    }

    public void openCard(int index) {
        cardSpriteHolders[index].openCard();
    }

    public void openFirstCard() {
        Runnable didShowHide = new Runnable() {
            @Override
            public void run() {
                if (showResultConditionForFirstCard.canShow()) {
                    cardSpriteHolders[0].showCardValue();
                } else {
                    // keep jumping until the server result has arrived
                    cardSpriteHolders[0].startJumping(this);
                }
            }
        };
        // Starts the first jump; didShowHide re-queues itself until
        // showResultConditionForFirstCard is answered.
        cardSpriteHolders[0].startJumping(didShowHide);
    }

    public void setCards(int[] cardsId, boolean[] cardsHeld) {
        // Reads one id per holder, so cardsId needs at least five entries; an id of 0 or less
        // leaves that holder's current card in place.
        for (int i = 0; i < cardSpriteHolders.length; i++) {
            int cardId = cardsId[i];
            if (cardId > 0) {
                Card card = new Card(cardId);
                cardSpriteHolders[i].setCard(card);
            }
        }
    }

    public void setMeasureRect(MeasureRect measureRect) {
        this.measureRect = measureRect;
    }

    public void setParent(b_2 parent) {
        this.parent = parent;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void setSlotGame(SlotGame slotGame) {
        this.slotGame = slotGame;
    }

    public void showCardsIfNotHold() {

    }

    /**
     * Marks the answer for the jump loop started in onChooseCard.
     */
    public void showOtherCards() {
        showResultCondition.serverResponse();
    }

    public void switchToSlots() {
        // The cancel runs three seconds later on Main.EXECUTOR_SERVICE, not on the calling thread.
        Main.EXECUTOR_SERVICE.schedule(new Runnable() {
            @Override
            public void run() {
                slotGame.getDoubleGame().cancelDoubleGame();
            }
        }, 3, TimeUnit.SECONDS);
    }

    /**
     * A pair of flags per reveal; canShow reads only serverResponse.
     */
    public class ShowResultCondition {

        /**
         * volatile makes the write from serverResponse() visible to whichever thread runs the jump
         * callback that calls canShow.
         */
        volatile boolean serverResponse;
        private boolean userAction;

        /**
         * Private, but still callable from the enclosing panel because this is an inner class.
         */
        private void serverResponse() {
            serverResponse = true;
        }

        public boolean canShow() {
            return serverResponse;
        }

        public void reset() {
            userAction = false;
            serverResponse = false;
        }

        public void userAction() {
            userAction = true;
        }
    }

}
