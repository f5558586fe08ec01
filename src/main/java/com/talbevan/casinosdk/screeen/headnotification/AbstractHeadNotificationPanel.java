package com.talbevan.casinosdk.screeen.headnotification;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.common.visibility.AnimatedVisibleStateModifier;
import com.talbevan.casinosdk.common.visibility.Side;

/**
 * A full-width panel that waits out of view and slides one panel size toward its side to show,
 * and back to hide. Subclasses place the background and fill it.
 */
public abstract class AbstractHeadNotificationPanel {

    /**
     * Texture and proportion of the background, the side it slides toward to show, its start Y
     * and the seconds after which it hides itself (null: never).
     */
    public static class Config {
        private Side side;
        private float backgroundProportionWidth;
        private float backgroundProportionHeight;
        private Integer autoHideTime;
        private String backgroundTexture;
        private float basePointY;

        public void setSide(Side side) {
            this.side = side;
        }

        public void setBackgroundProportionWidth(float backgroundProportionWidth) {
            this.backgroundProportionWidth = backgroundProportionWidth;
        }

        public void setBackgroundProportionHeight(float backgroundProportionHeight) {
            this.backgroundProportionHeight = backgroundProportionHeight;
        }

        public void setAutoHideTime(Integer autoHideTime) {
            this.autoHideTime = autoHideTime;
        }

        public void setBackgroundTexture(String backgroundTexture) {
            this.backgroundTexture = backgroundTexture;
        }

        public void setBasePointY(float basePointY) {
            this.basePointY = basePointY;
        }
    }

    private final Config config;

    protected Screen screen;

    protected CasinoSprite backgroundSprite;

    private AnimatedVisibleStateModifier visibleStateModifier;

    public AbstractHeadNotificationPanel(Config config) {
        this.config = config;
    }

    /**
     * Places backgroundSprite, which starts at the horizontal offset and the config's base point.
     */
    protected abstract void calcBackgroundPlace();

    /**
     * Attaches the panel's content to backgroundSprite.
     */
    protected abstract void initContent();

    /**
     * screen must be set and its scene created. The panel starts hidden, so the slide modifier is
     * built from the hidden place before the content, which may already show it.
     */
    public void init() {
        backgroundSprite = new CasinoSprite.Builder().setScreen(screen).setParent(screen.getScene())
                .setTexture(config.backgroundTexture)
                .setProportion(config.backgroundProportionWidth, config.backgroundProportionHeight)
                .setMeasureWidth(screen.getScrenWidth())
                .setX(screen.getHorisontalOffset()).setY(config.basePointY).build();
        calcBackgroundPlace();

        visibleStateModifier = new AnimatedVisibleStateModifier();
        visibleStateModifier.setSprite(backgroundSprite);
        visibleStateModifier.setSide(config.side);
        visibleStateModifier.setAutoHideDelay(config.autoHideTime);
        visibleStateModifier.setVisibilityState(AnimatedVisibleStateModifier.VisibilityState.INVISIBLE);
        visibleStateModifier.init();

        initContent();
    }

    public void hide() {
        visibleStateModifier.hide();
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public void show() {
        visibleStateModifier.show();
    }
}
