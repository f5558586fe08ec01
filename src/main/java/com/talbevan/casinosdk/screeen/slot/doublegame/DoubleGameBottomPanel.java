/*
 * Bottom panel that offers the double game, with a text sprite and yes/no buttons placed as
 * fractions of the background size. It listens to DoubleGame: onStartDoubleGame shows it, while
 * onStartPlayDoubleGame and onCancelDoubleGame hide it. Yes calls playDoubleGame and no calls
 * cancelDoubleGame, whose listener callbacks then hide the panel. doubleGame must be set before a
 * button is clicked.
 */
package com.talbevan.casinosdk.screeen.slot.doublegame;

import org.andengine.c.e.a_2;
import org.andengine.c.e.b;

import com.talbevan.casinosdk.CasinoButton;
import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.common.visibility.Side;
import com.talbevan.casinosdk.screeen.headnotification.AbstractHeadNotificationPanel;

public class DoubleGameBottomPanel extends AbstractHeadNotificationPanel implements DoubleGameListener {

    /**
     * Shared by every instance and filled once in the static block before any constructor passes
     * it to the superclass.
     */
    private static Config config = new Config();

    static {
        config.setBackgroundTexture("ui/double_slot_down_back.png");
        config.setBackgroundProportionWidth(800);
        config.setBackgroundProportionHeight(117);
        config.setAutoHideTime(null);
        config.setSide(Side.UP);
    }
    private CasinoSprite textSprite;

    private CasinoButton yesButton;

    private CasinoButton noButton;

    DoubleGame doubleGame;

    public DoubleGameBottomPanel() {
        super(config);
    }

    private void initText() {
        // Text is 40% of the background width, placed at 28% of the width and 35% of the height:
        // an 800-wide background gives a 320-wide text at x 224.
        textSprite = new CasinoSprite.Builder().
                setScreen(screen).
                setParent(backgroundSprite)
                .setTexture("ui/double_want_to_text.png")
                .setProportion(450, 64)
                .setMeasureWidth(backgroundSprite.getWidth() * 0.4f)
                .setX(backgroundSprite.getWidth() * 0.28f)
                .setY(backgroundSprite.getHeight() * 0.35f)
                .build();
    }

    @Override
    protected void calcBackgroundPlace() {
        // x is the horizontal screen offset and y is the vertical offset plus the full screen
        // height, the lower edge of the screen area; z-index 20.
        backgroundSprite.setX(screen.getHorisontalOffset());
        backgroundSprite.setY(screen.getVerticalOffset() + screen.getScrenHeight());
        backgroundSprite.setZIndex(20);
    }

    @Override
    protected void initContent() {
        initText();
        initYesButton();
        initNoButton();
    }

    protected void initNoButton() {
        // Sits at 3% of the background width and 22% of its height, with a height coefficient of
        // 0.7.
        noButton = new CasinoButton.Builder().
                setScreen(screen).
                setParent(backgroundSprite)
                .setTexture("ui/double_no_button_tiled.png")
                .setProportion(176, 83)
                .setHeightMeasureCoef(0.7f)
                .setPositionCoefX(0.03f)
                .setPositionCoefY(0.22f)
                .setOnClickListener(new b() {

                    @Override
                    public void onClick(a_2 pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                        // Cancelling fires onCancelDoubleGame, which hides this panel.
                        doubleGame.cancelDoubleGame();
                    }
                })
                .build();
    }

    protected void initYesButton() {
        // Sits at 71% of the background width, level with the no button.
        yesButton = new CasinoButton.Builder().
                setScreen(screen).
                setParent(backgroundSprite)
                .setTexture("ui/double_yes_button_tiled.png")
                .setProportion(216, 84)
                .setHeightMeasureCoef(0.7f)
                .setPositionCoefX(0.71f)
                .setPositionCoefY(0.22f)
                .setOnClickListener(new b() {

                    @Override
                    public void onClick(a_2 pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                        // Playing fires onStartPlayDoubleGame, which hides this panel.
                        doubleGame.playDoubleGame();

                    }
                })
                .build();

        // Z-index 100 draws the yes button above siblings with lower z-index.
        yesButton.setZIndex(100);
    }

    @Override
    public void onCancelDoubleGame() {
        hide();
    }

    @Override
    public void onLoseDoubleGame() {

    }

    /**
     * @param doubleGame the doubleGame to set
     */
    public void setDoubleGame(DoubleGame doubleGame) {
        this.doubleGame = doubleGame;
    }

    @Override
    public void onStartDoubleGame() {
        show();
    }

    @Override
    public void onStartPlayDoubleGame() {
        hide();
    }

    @Override
    public void onWinDoubleGame(int winValue) {

    }

}
