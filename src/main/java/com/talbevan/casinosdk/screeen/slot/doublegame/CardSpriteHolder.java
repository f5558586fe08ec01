/*
 * Holds one double-game card: a card-back sprite placed inside a measure rect, a face sprite that
 * can be added on top of it, a fade visibility modifier and a jump animation. The setters for
 * screen, measureRect, parent, doubleGame and index must run before init(), which reads all of
 * them, and setCard must run before showCardValue. Clicking the back sprite passes index to the
 * DoubleGamePlay's chooseCard. The jump lifts the back sprite above baseY, puts it back at the
 * end, and then runs whatever finishJumpListener was last stored.
 */
package com.talbevan.casinosdk.screeen.slot.doublegame;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.common.MeasureRect;
import com.talbevan.casinosdk.common.blink.BlinkValueChanger;
import com.talbevan.casinosdk.common.blink.BlinkValueListener;
import com.talbevan.casinosdk.common.visibility.AnimatedVisibleStateModifier;
import com.talbevan.casinosdk.entity.poker.Card;

import org.andengine.c.b_2;

public class CardSpriteHolder {

    private CasinoSprite backSprite;

    private CasinoSprite cardSprite;

    private Card card;

    private Screen screen;

    private b_2 parent;

    private MeasureRect measureRect;

    private AnimatedVisibleStateModifier visibleStateModifier;

    private int index;
    private DoubleGame doubleGame;

    /**
     * Set only by startJumping; openCard keeps the stored value, so an earlier listener runs again
     * when a jump started by openCard finishes.
     */
    private Runnable finishJumpListener;
    private BlinkValueChanger<CasinoSprite> jumpValueChanger;

    /**
     * Rest position computed in init; the jump animation offsets y from baseY and returns to it.
     */
    private float baseX;

    private float baseY;

    /**
     * The face sprite is a child of the back sprite, so it moves with it. The tile is picked from
     * a 4x4 grid by the rank's column and row, the texture comes from the suit, and the size
     * matches the back sprite. Each call builds a new sprite.
     */
    private void initCardSprite() {
        cardSprite = new CasinoSprite.TiledBuilder().
                setScreen(screen).
                setParent(backSprite)
                .setTextureColCount(4)
                .setTextureRowCount(4)
                .setTextureIndexX(card.getRank().getImageCol())
                .setTextureIndexY(card.getRank().getImageRow())
                .setTexture(card.getSuit().getImageSrc())
                .setProportion(backSprite.getWidth(), backSprite.getHeight())
                .setMeasureWidth(backSprite.getWidth())
                .build();
    }

    private void initModifier() {
        visibleStateModifier = new AnimatedVisibleStateModifier();
        visibleStateModifier.setFade(true);
        visibleStateModifier.setSprite(backSprite);
        visibleStateModifier.setVisibilityState(AnimatedVisibleStateModifier.VisibilityState.INVISIBLE);
        visibleStateModifier.init();
    }

    /**
     * @return the backSprite
     */
    public CasinoSprite getBackSprite() {
        return backSprite;
    }

    public void hide() {
        visibleStateModifier.hide();
    }

    /**
     * Only sets the modifier's auto-hide delay; unlike hide(), it does not hide anything itself.
     */
    public void hide(int time) {
        visibleStateModifier.setAutoHideDelay(time);
    }

    /**
     * Detaches the face sprite if one was built; the field keeps the reference.
     */
    public void hideCardValue() {
        if (cardSprite != null)
            backSprite.detachChild(cardSprite);
    }

    public void init() {
        backSprite = new CasinoSprite.Builder()
                .setScreen(screen)
                .setTexture("poker/cards_back.png")
                .setProportion(300, 415)
                .setMeasureWidth(measureRect.getWidth())
                .setOnClickListener(new CasinoSprite.OnClickListener() {

                    @Override
                    public void onClick() {
                        doubleGame.getDoubleGamePlay().chooseCard(index);
                    }
                })
                .build();

        baseX = measureRect.getX();
        // Centers the card vertically in the rect: rect y 100, height 200 and sprite height 150
        // give baseY = 100 + 25 = 125.
        baseY = measureRect.getY() + (measureRect.getHeight() - backSprite.getHeight()) / 2;

        backSprite.setX(baseX);
        backSprite.setY(baseY);

        parent.attachChild(backSprite);

        // The modifier and the jump animation both wrap backSprite, so they must be created after
        // it is built.
        initModifier();

        initJumpValueChanger();
    }

    /**
     * Прыжок на карте
     */
    public void initJumpValueChanger() {
        // The card jumps in two periods of 0.5 each, driven by the coef values the changer
        // reports.
        jumpValueChanger = new BlinkValueChanger<CasinoSprite>();
        jumpValueChanger.setParent(backSprite);
        jumpValueChanger.setCount(2);
        jumpValueChanger.setOnePeriodTime(0.5f);
        jumpValueChanger.setBlinkValueListener(new BlinkValueListener() {

            @Override
            public void onChangeBlinkValue(float coef) {
                // Lifts the card by up to a tenth of its height: with height 150 and coef 1, y =
                // baseY - 15.
                backSprite.setY(baseY - backSprite.getHeight() * 0.1f * coef);
            }

            @Override
            public void onFinishBlink() {
                // Snaps back to baseY so the card ends where it started whatever the last coef
                // was.
                backSprite.setY(baseY);
                if (finishJumpListener != null)
                    finishJumpListener.run();
            }
        });
    }

    public void openCard() {
        jumpValueChanger.start();
    }

    /**
     * @param card the card to set
     */
    public void setCard(Card card) {
        this.card = card;
    }

    /**
     * @param doubleGame the doubleGame to set
     */
    public void setDoubleGame(DoubleGame doubleGame) {
        this.doubleGame = doubleGame;
    }

    /**
     * @param index the index to set
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param measureRect the measureRect to set
     */
    public void setMeasureRect(MeasureRect measureRect) {
        this.measureRect = measureRect;
    }

    /**
     * @param parent the parent to set
     */
    public void setParent(b_2 parent) {
        this.parent = parent;
    }

    /**
     * @param screen the screen to set
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void show() {
        // Clears any delay set by hide(int), so the card that is now shown is not hidden by that
        // delay.
        visibleStateModifier.setAutoHideDelay(null);
        visibleStateModifier.show();
    }

    /**
     * Needs card to be set. Each call builds and attaches a new face sprite.
     */
    public void showCardValue() {
        initCardSprite();
    }

    public void startJumping(Runnable finishJumpListener) {
        this.finishJumpListener = finishJumpListener;
        jumpValueChanger.start();
    }

}
