/*
 * Shows the player's credit balance and the gold balance as an amount with two decimals, and
 * starts a slot game when the button is tapped. attachChild builds the bottom panel first because
 * the button is parented to it, then adds the texts and the head panel. onShow creates the spinner
 * that the click handler uses, and initText places each text from fractions of the screen size.
 */
package com.talbevan.casinosdk.screeen;

import com.talbevan.casinosdk.CasinoButton;
import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Fonts;
import com.talbevan.casinosdk.Main;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.SlotGame;
import com.talbevan.casinosdk.common.TextUtil;
import com.talbevan.casinosdk.net.SlotSpinSender;
import com.talbevan.casinosdk.screeen.headnotification.WelcomeHeadPanel;
import com.talbevan.casinosdk.screeen.slot.component.TextBuilder;

import java.text.DecimalFormat;

import org.andengine.c.c.e;
import org.andengine.c.e.b;
import org.andengine.d.b_2;
import org.andengine.opengl.a.a_2;

public class EnterScreen extends Screen {
	protected WelcomeHeadPanel welcomeHeadPanel;

	public EnterScreen(Screen screen) {
		super(screen);
	}

	protected CasinoSprite bottomPanel;
	protected CasinoButton enterButton;
	protected ProgressBar progressBar;

	@Override
	protected void attachChild(e parent) {
		setBackground("ui/menu_back_480.png");
		bottomPanel = new CasinoSprite.Builder().setScreen(this)
				.setParent(parent).setTexture("ui/down_back.png")
				.setProportion(800, 83)
				.setMeasureWidth(getScrenWidth())
				.build();
		bottomPanel.setX(getHorisontalOffset());
		// Puts the panel flush with the bottom edge: vertical offset plus screen height minus the
		// panel's own height.
		bottomPanel.setY(getVerticalOffset() + getScrenHeight() - bottomPanel.getHeight());

		initButton();
		initBalanceTitleText();
		initMobimeetText();
		initHeadPanel();
	}

	@Override
	protected void onShow() {
		progressBar = new ProgressBar(this);
	}

	@Override
	protected void onHide() {
	}

	@Override
	public void loadResources() {
	}

	private void initButton() {
		enterButton = new CasinoButton.Builder()
				.setScreen(this)
				.setParent(bottomPanel)
				.setTexture("ui/button_tiled.png")
				.setText("Играть")
				.setProportion(100, 30)
				.setHeightMeasureCoef(0.79f)
				.setPositionCoefX(0.71f)
				.setPositionCoefY(0.12f)
				.setOnClickListener(new b() {
					@Override
					public void onClick(org.andengine.c.e.a_2 clickedEntity, float touchX, float touchY) {
						// The spinner and the disabled button come first, before the game objects
						// are built and startGame is called.
						progressBar.startProgress();
						enterButton.setEnabled(false);

						SlotGame slotGame = new SlotGame();
						// The new game goes into the static Main.slotGame field, which replaces
						// any earlier one, before it is wired up.
						Main.slotGame = slotGame;

						// The wiring runs both ways: the sender reports to slotGame as its spin
						// listener, and slotGame keeps the sender. Both links are set before
						// startGame receives this screen.
						SlotSpinSender spinSender = new SlotSpinSender();
						spinSender.setServerSpinListener(slotGame);

						slotGame.setSlotSpinSender(spinSender);
						slotGame.startGame(EnterScreen.this);
					}

				}).build();
	}

    private void initBalanceTitleText() {
        new CasinoSprite.Builder()
                .setScreen(this)
                .setParent(scene)
                .setTexture("ui/chip.png")
                .setProportion(1, 1)
                .setX(getHorisontalOffset() + getScrenWidth() * 0.1f)
                .setY(getVerticalOffset() + getScrenHeight() * 0.3f)
                .setMeasureWidth(getScrenHeight() * 0.2f)
                .build();
        int _credits = Main.get().getBalance().getCredit();
        // The credit count also picks the word ending through TextUtil.countedTextEnd, so the
        // label agrees with the number.
        String ending = TextUtil.countedTextEnd(_credits);
        String text = String.format("%s кредит%s", _credits,ending);
        initText(text, Fonts.getFontMiddle(), 0.25f, 0.33f, 0.5f, b_2.LEFT);
    }

    private void initMobimeetText() {
        String text = String.format("(Это ровно %s руб.  в мобимите. " +
                "Вы играете на эти деньги с вашего счета в мобимите.)",
                getFormattedGoldString());
        initText(text, Fonts.getFont(), 0.05f, 0.55f, 0.9f, b_2.CENTER);
    }

    /**
     * posX, posY and width are fractions of the screen size added to the screen offsets. With zero
     * offsets and an 800 by 480 screen, posX 0.25 and posY 0.33 give x 200 and y 158.4. The entity
     * holds at most 200 characters and is attached straight to the scene.
     */
    public void initText(String text, a_2 font, float posX, float posY, float width, b_2 align) {
        org.andengine.c.f.b_2 textEntity = new TextBuilder()
                .setScreen(this)
                .setFont(font)
                .setPositionX(getHorisontalOffset() + getScrenWidth() * posX)
                .setPositionY(getVerticalOffset() + getScrenHeight() * posY)
                .setTextValue(text)
                .setMaxChars(200)
                .setWidth(getScrenWidth() * width)
                .setHorizontalAlign(align)
                .build();
        scene.attachChild(textEntity);
    }

    private void initHeadPanel() {
        welcomeHeadPanel = new WelcomeHeadPanel();
        // The panel gets its screen before init, and show runs only after init.
        welcomeHeadPanel.setScreen(this);
        welcomeHeadPanel.init();
        welcomeHeadPanel.show();
    }

    private void initBalanceCreditText() {
        initText(""+Integer.toString(Main.get().getBalance().getCredit()), Fonts.getFontBig(), 0f, 0.45f, 0.6f, b_2.RIGHT);
    }

    private void createBalanceCreditIcon() {
        new CasinoSprite.Builder()
                .setScreen(this)
                .setParent(scene)
                .setTexture("ui/chip.png")
                .setProportion(1, 1)
                .setX(getHorisontalOffset() + getScrenWidth() * 0.62f)
                .setY(getVerticalOffset() + getScrenHeight() * 0.44f)
                .setMeasureWidth(getScrenHeight() * 0.2f)
                .build();

    }

    private void initBalanceGoldText() {
        initText(getFormattedGoldString(), Fonts.getFont(), 0f, 0.85f, 0.2f, b_2.RIGHT);
        initText("*", Fonts.getFont(), 0.05f, 0.82f, 0.2f, b_2.LEFT);
    }

    private void createBalanceGoldIcon() {
        new CasinoSprite.Builder()
                .setScreen(this)
                .setParent(scene)
                .setTexture("ui/coin.png")
                .setProportion(1, 1)
                .setX(getHorisontalOffset() + getScrenWidth() * 0.21f)
                .setY(getVerticalOffset() + getScrenHeight() * 0.83f)
                .setMeasureWidth(getScrenHeight() * 0.11f)
                .build();
    }

    private String getFormattedGoldString() {
        // Treats gold as hundredths: 12345 becomes 123.45 and 5 becomes 0.05, because the pattern
        // keeps at least one integer digit and always two decimals. The decimal separator follows
        // the default locale.
        DecimalFormat format = new DecimalFormat("#####0.00");
        return format.format(Main.get().getBalance().getGold()/100f);
    }

}
