/*
 * Builds the slot screen's bottom control bar on the background sprite supplied by the parent
 * notification panel. The bar holds two tumblers that feed the bet, a spin and a stop button that
 * share one spot, a bet-sum text and a paytable toggle with its overlay sprite. setScene,
 * setScreen and setSlotGame must be called before initContent runs, because the build steps read
 * scene, screen and slotGame. After that, game, bet and double-game callbacks keep the controls in
 * step. A spin swaps in the stop button and locks the bet controls, a machine stop restores them,
 * and a double game hides the bar and disables both buttons until it is cancelled.
 */
package com.talbevan.casinosdk.screeen.slot;

import com.talbevan.casinosdk.CasinoButton;
import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.SlotGame;
import com.talbevan.casinosdk.Tumbler;
import com.talbevan.casinosdk.common.visibility.AnimatedVisibleStateModifier;
import com.talbevan.casinosdk.common.visibility.Side;
import com.talbevan.casinosdk.game.SlotBetListener;
import com.talbevan.casinosdk.game.SlotGameListener;
import com.talbevan.casinosdk.screeen.SlotScreen;
import com.talbevan.casinosdk.screeen.headnotification.AbstractHeadNotificationPanel;
import com.talbevan.casinosdk.screeen.slot.component.TextBuilder;
import com.talbevan.casinosdk.screeen.slot.component.TumblerBuilder;
import com.talbevan.casinosdk.screeen.slot.component.TumblerListener;
import com.talbevan.casinosdk.screeen.slot.doublegame.DoubleGameListener;
import com.talbevan.casinosdk.screeen.slot.wheel.SlotMachineListener;

import org.andengine.c.c.d;
import org.andengine.c.c.e;
import org.andengine.c.e.a_2;
import org.andengine.c.e.b;
import org.andengine.c.f.b_2;

public class SlotBottomPanelInitializer extends AbstractHeadNotificationPanel implements SlotBetListener,
		SlotGameListener, DoubleGameListener, SlotMachineListener {

	/**
	 * One config object is shared by every instance, and setScreen writes the base point Y into
	 * this same object.
	 */
	private static AbstractHeadNotificationPanel.Config config = new AbstractHeadNotificationPanel.Config();

	static {
		config.setSide(Side.UP);
		config.setBackgroundProportionWidth(800);
		config.setBackgroundProportionHeight(117);
		config.setAutoHideTime(null);
		config.setBackgroundTexture("slot/slot_down_back.png");
	}

	private Tumbler coinsSwitcher;

	private Tumbler linesSwitcher;

	/**
	 * Shows the total bet: it is filled from getCurrentSumBet at build time and from the sumValue
	 * argument of the bet callbacks.
	 */
	private b_2 betText;

	private CasinoButton paytableButton;

	private CasinoButton spinButton;

	private CasinoButton stopButton;

	/**
	 * Drives the paytable overlay. The buttons check paytableSprite.isVisible(), while the scene
	 * touch listener checks this modifier's own visibility state.
	 */
	AnimatedVisibleStateModifier paytableStateModifier;

	CasinoSprite paytableSprite;

	private e scene;

	SlotGame slotGame;

	public SlotBottomPanelInitializer() {
		super(config);
	}

	private void createBetText() {

		// Needs slotGame and backgroundSprite to be set already. Its position and width are
		// fractions of the background, so it moves and scales with it.
		betText = new TextBuilder().setScreen(screen).setParent(backgroundSprite).setWidthCoef(0.25f)
				.setPositionCoefX(0.507f).setPositionCoefY(0.3f)
				.setTextValue(Integer.toString(slotGame.getBet().getCurrentSumBet())).setMaxChars(10).build();

	}

	/**
	 * Each value the user picks goes straight into slotGame's bet. The tumbler itself is moved
	 * back in step only through onChangeBet.
	 */
	private void createCreditsTumbler() {
		coinsSwitcher = createTumblerBuilder().setPositionCoefX(0.15f)
				.setButtonTexture("slot/slot_coins_button_tiled.png")
				.setButtonTexturePressed("slot/slot_coins_button_sel.png")
				.setTumblerValue(new Tumbler.TumblerValue(1, 500, 1)).setTumblerListener(new TumblerListener() {

					@Override
					public void onChangeValue(int value) {
						slotGame.getBet().setCurrentBet(value);
					}
				}).build();
	}

	private void createLinesTumbler() {
		linesSwitcher = createTumblerBuilder().setPositionCoefX(0.35f)
				.setButtonTexture("slot/slot_lines_button_tiled.png")
				.setButtonTexturePressed("slot/slot_lines_button_sel.png")
				.setTumblerValue(new Tumbler.TumblerValue(1, 21, 1)).setTumblerListener(new TumblerListener() {

					@Override
					public void onChangeValue(int value) {
						slotGame.getBet().setCurrentLinesCount(value);
					}
				}).build();
	}

	/**
	 * One builder serves both buttons, so spin and stop get the same size and parent. Each create
	 * call overwrites the texture and click listener before building. Positioning must run last
	 * because it reads the built spinButton and moves both buttons.
	 */
	private void createSlotPlayButton() {
		CasinoButton.Builder builder = new CasinoButton.Builder().setScreen(screen).setProportion(216, 83)
				.setWidthMeasureCoef(0.25f).setParent(backgroundSprite).setScreen(screen);
		createSlotSpinButton(builder);
		createSlotStopButton(builder);
		createBetText();
		positioninoingPlayButton();
	}

	private void createSlotSpinButton(CasinoButton.Builder builder) {
		builder.setTexture("slot/slot_spin_button_tiled.png");
		builder.setOnClickListener(new b() {
			@Override
			public void onClick(a_2 button, float v, float v1) {
				// While the paytable is open, a spin click only closes it, so the reels cannot
				// start behind the overlay.
				if (paytableSprite.isVisible()) {
					paytableStateModifier.hide();
				} else {
					slotGame.spin();
				}
			}
		});
		spinButton = builder.build();
	}

	private void createSlotStopButton(CasinoButton.Builder builder) {
		builder.setTexture("slot/slot_stop_button_tiled.png");
		builder.setOnClickListener(new b() {
			@Override
			public void onClick(a_2 button, float v, float v1) {
				slotGame.tryStop();
			}
		});

		stopButton = builder.build();
	}

	private TumblerBuilder createTumblerBuilder() {
		return new TumblerBuilder().setScreen(screen).setParent(backgroundSprite)
				.setBackgroundTexture("slot/slot_coins_back.png").setProporion(155, 81).setHeightCoef(0.65f)
				.setPositionCoefY(0.25f).setButtonTexture("slot/slot_coins_button.png")
				.setButtonTexturePressed("slot/slot_coins_button_sel.png").setButtonHeightCoef(1.0f);
	}

	private void initPayTableButton() {
		paytableButton = new CasinoButton.Builder().setScreen(screen).setParent(backgroundSprite)
				.setPositionCoefX(0.03f).setPositionCoefY(0.25f).setProportion(1.0f, 1.0f).setHeightMeasureCoef(0.65f)
				.setTexture("slot/slot_paytable_button_tiled.png").setOnClickListener(new b() {
					@Override
					public void onClick(a_2 pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if (paytableSprite.isVisible()) {
							paytableStateModifier.hide();
						} else {
							paytableStateModifier.show();
						}
					}
				}).build();
	}

	/**
	 * Both buttons sit at the same point, so switchSpinStopButton looks like one button changing
	 * face. Example with a background of 800x117 and a button of 216x83: x = 800 - 216 * 1.04 =
	 * 575.36, and y = (117 - 83) * 0.8 = 27.2.
	 */
	private void positioninoingPlayButton() {
		float x = backgroundSprite.getWidth() - spinButton.getWidth() * 1.04f;
		float y = (backgroundSprite.getHeight() - spinButton.getHeight()) * 0.8f;
		spinButton.setPosition(x, y);
		stopButton.setPosition(x, y);
	}

	private void setUiButtonsEnabled(boolean enabled) {
		spinButton.setEnabled(enabled);
		stopButton.setEnabled(enabled);
	}

	@Override
	protected void calcBackgroundPlace() {
		// Puts the background's top edge at the bottom of the screen area, which is the vertical
		// offset plus the screen height.
		backgroundSprite.setY(screen.getVerticalOffset() + screen.getScrenHeight());
	}

	public float getHeight() {
		return backgroundSprite.getHeight();
	}

	/**
	 * switchSpinStopButton must come after all five controls exist, because it touches each of
	 * them. initPayTableSprite needs setScene to have been called.
	 */
	@Override
	protected void initContent() {
		createSlotPlayButton();
		initPayTableButton();
		initPayTableSprite();
		createCreditsTumbler();
		createLinesTumbler();
		switchSpinStopButton(true);
		show();
	}

	/**
	 * The overlay is attached to the scene, not to the bar. Its top sits 10% down the screen and
	 * its height is 85% of the screen height. It is centred horizontally: with a screen 800 wide
	 * and a sprite 680 wide, x = offset + 60.
	 */
	public void initPayTableSprite() {
		paytableSprite = new CasinoSprite.Builder().setScreen(screen).setParent(scene)
				.setTexture("slot/slots_help_egypt.png").setY(screen.getVerticalOffset() + screen.getScrenHeight() * 0.1f)
				.setProportion(750, 447).setMeasureHeight(screen.getScrenHeight() * 0.85f).build();
		paytableSprite.setZIndex(20);
		paytableSprite.setX(screen.getHorisontalOffset() + (screen.getScrenWidth() - paytableSprite.getWidth()) / 2);
		// Re-sorting after setting Z index 20 makes the overlay draw above the scene's children
		// that have a lower index.
		scene.sortChildren();
		paytableStateModifier = new AnimatedVisibleStateModifier();
		paytableStateModifier.setSprite(paytableSprite);
		paytableStateModifier.setAutoHideDelay(5);
		// Starting INVISIBLE means the first paytable click calls show().
		paytableStateModifier.setVisibilityState(AnimatedVisibleStateModifier.VisibilityState.INVISIBLE);
		paytableStateModifier.setFade(true);
		paytableStateModifier.init();

		// A touch anywhere on the scene hides the paytable if it is shown
		screen.addSceneAreaTouchListener(new org.andengine.c.c.b() {
			@Override
			public boolean onAreaTouched(org.andengine.input.a.a_2 pSceneTouchEvent, d pTouchArea,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Any state other than INVISIBLE counts, so a touch during a fade also triggers
				// hide. Returning true reports the touch as handled; returning false leaves it for
				// other handlers.
				if (paytableStateModifier.getVisibilityState() != AnimatedVisibleStateModifier.VisibilityState.INVISIBLE) {
					paytableStateModifier.hide();
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onCancelDoubleGame() {
		setUiButtonsEnabled(true);
		show();
	}

	/**
	 * value moves the tumbler to the new bet, and sumValue is the new total that the text
	 * displays.
	 */
	@Override
	public void onChangeBet(int value, int sumValue) {
		coinsSwitcher.setValue(value);
		betText.a(Integer.toString(sumValue));
	}

	@Override
	public void onChangeLinesCount(int value, int sumValue) {
		linesSwitcher.setValue(value);
		betText.a(Integer.toString(sumValue));
	}

	@Override
	public void onLoseDoubleGame() {
	}

	@Override
	public void onMachineStop() {
		switchSpinStopButton(true);
	}

	@Override
	public void onSpin() {
		switchSpinStopButton(false);
	}

	@Override
	public void onSpinServerResult() {
	}

	@Override
	public void onStartDoubleGame() {
		setUiButtonsEnabled(false);
		hide();
	}

	@Override
	public void onStartPlayDoubleGame() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onWinDoubleGame(int winSum) {
	}

	public void setScene(e scene) {
		this.scene = scene;
	}

	/**
	 * Besides storing the screen, this writes the screen height into the shared static config as
	 * the base point Y.
	 */
	public void setScreen(SlotScreen screen) {
		this.screen = screen;
		config.setBasePointY(screen.getScrenHeight());
	}

	public void setSlotGame(SlotGame slotGame) {
		this.slotGame = slotGame;
	}

	/**
	 * true is the idle state: spin is shown, and the tumblers and paytable button are enabled.
	 * false is the running state: only stop is shown, and the bet controls are locked.
	 */
	public void switchSpinStopButton(boolean isSpin) {
		spinButton.setVisible(isSpin);
		stopButton.setVisible(!isSpin);
		linesSwitcher.setEnabled(isSpin);
		coinsSwitcher.setEnabled(isSpin);
		paytableButton.setEnabled(isSpin);
	}

}
