package com.talbevan.casinosdk.screeen.headnotification;

import com.talbevan.casinosdk.Fonts;
import com.talbevan.casinosdk.common.visibility.Side;
import com.talbevan.casinosdk.screeen.slot.component.TextBuilder;

/**
 * Greeting at the top of the lobby: slides down from above the screen and hides after 5 seconds.
 */
public class WelcomeHeadPanel extends AbstractHeadNotificationPanel {

    private static Config config = new Config();

    static {
        config.setSide(Side.DOWN);
        config.setBackgroundProportionWidth(800);
        config.setBackgroundProportionHeight(61);
        config.setAutoHideTime(5);
        config.setBackgroundTexture("slot/slot_up_back.png");
    }

    public WelcomeHeadPanel() {
        super(config);
    }

    @Override
    protected void calcBackgroundPlace() {
        // Just above the visible area, so sliding down by its own height brings it in.
        backgroundSprite.setY(screen.getVerticalOffset() - backgroundSprite.getHeight());
    }

    @Override
    protected void initContent() {
        new TextBuilder().setScreen(screen).setParent(backgroundSprite).setFont(Fonts.getFontMiddle())
                .setPositionCoefY(0.1f).setTextValue("Добро пожаловать!").setMaxChars(20).build();
    }
}
