package com.talbevan.casinosdk.screeen;

import com.talbevan.casinosdk.Casino;
import com.talbevan.casinosdk.Main;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.SlotAutoStopService;
import com.talbevan.casinosdk.SlotGame;
import com.talbevan.casinosdk.common.MeasureRect;
import com.talbevan.casinosdk.entity.Bet;
import com.talbevan.casinosdk.game.BalanceListener;
import com.talbevan.casinosdk.net.command.ThemeData;
import com.talbevan.casinosdk.screeen.slot.SlotBottomPanelInitializer;
import com.talbevan.casinosdk.screeen.slot.SlotPanel;
import com.talbevan.casinosdk.screeen.slot.SlotTopPanel;
import com.talbevan.casinosdk.screeen.slot.component.Dialog;
import com.talbevan.casinosdk.screeen.slot.doublegame.DoubleGame;
import com.talbevan.casinosdk.screeen.slot.doublegame.DoubleGamePanel;
import com.talbevan.casinosdk.screeen.slot.line.BlinkLinesContainer;
import com.talbevan.casinosdk.screeen.slot.line.LinesContainer;

import org.andengine.b.b.c;
import org.andengine.c.c.e;
import org.andengine.c.e.b;

/**
 * The slot machine of Main.slotGame: balance on top, five reels between the panels with the lines
 * over them, bet controls and spin below, and the double game over the reels. Asks to top up
 * when the credit can't pay the bet.
 */
public class SlotScreen extends Screen implements BalanceListener {
	private static final int ROW_COUNT = 3;

	private SlotGame slotGame;
	private SlotTopPanel topPanel;
	private SlotBottomPanelInitializer bottomPanel;
	private SlotPanel slotPanel;
	private LinesContainer linesContainer;
	private BlinkLinesContainer blinkLinesContainer;
	private DoubleGamePanel doubleGamePanel;
	private SlotAutoStopService autoStopService;
	private Dialog notEnoughBalanceDialog;

	public SlotScreen(Screen screen) {
		super(screen);
	}

	@Override
	public void loadResources() {
		slotGame = Main.slotGame;
	}

	@Override
	protected void attachChild(e scene) {
		setBackground("ui/menu_back_480.png");

		topPanel = new SlotTopPanel();
		topPanel.setScreen(this);
		topPanel.setScene(scene);
		topPanel.setSlotGame(slotGame);
		topPanel.init();

		bottomPanel = new SlotBottomPanelInitializer();
		// setScreen places the panel's base point, so it comes before init.
		bottomPanel.setScreen(this);
		bottomPanel.setScene(scene);
		bottomPanel.setSlotGame(slotGame);
		bottomPanel.init();

		initReels(scene);
		initLines(scene);

		doubleGamePanel = new DoubleGamePanel();
		doubleGamePanel.setScreen(this);
		doubleGamePanel.setParent(scene);
		doubleGamePanel.setMeasureRect(slotPanel.getWheelsMeasureRect());
		doubleGamePanel.setSlotGame(slotGame);
		doubleGamePanel.init();

		autoStopService = new SlotAutoStopService();
		autoStopService.setSlotGame(slotGame);

		initNotEnoughBalanceDialog(scene);
		addListeners();
		// Restores the saved coins per line and lines; the listeners show them.
		slotGame.getBet().loadState();
	}

	/**
	 * The reels fill the space between the top and the bottom panel, less the theme's frame
	 * offset above and below. SlotPanel centres them in the width and reads no x.
	 */
	private void initReels(e scene) {
		ThemeData themeData = Main.get().getThemeData();
		float top = topPanel.getHeight() + themeData.getSlotFrameVerticalOffside();
		float bottom = getScrenHeight() - bottomPanel.getHeight() - themeData.getSlotFrameVerticalOffside();
		MeasureRect measureRect = new MeasureRect();
		measureRect.setPosition(0, top);
		measureRect.setSize(getScrenWidth(), bottom - top);

		slotPanel = new SlotPanel();
		slotPanel.setMeasure(measureRect);
		slotPanel.setScreen(this);
		slotPanel.setSlotGame(slotGame);
		slotPanel.init();
	}

	/**
	 * One set of lines previews the lines bet on, the other blinks the winning ones.
	 */
	private void initLines(e scene) {
		linesContainer = new LinesContainer(this, scene, slotPanel.getWheelsMeasureRect(), SlotPanel.WHEEL_COUNT, ROW_COUNT);
		scene.registerUpdateHandler(new c() {
			@Override
			public void onUpdate(float secondsElapsed) {
				linesContainer.run((int) (secondsElapsed * 1000));
			}

			@Override
			public void reset() {
			}
		});

		blinkLinesContainer = new BlinkLinesContainer(this, scene, slotPanel.getWheelsMeasureRect(), SlotPanel.WHEEL_COUNT, ROW_COUNT);
		blinkLinesContainer.setSlotGame(slotGame);
		blinkLinesContainer.setSlotPanel(slotPanel);
		blinkLinesContainer.initialize();
		slotPanel.setBlinkLinesContainer(blinkLinesContainer);
	}

	private void initNotEnoughBalanceDialog(e scene) {
		notEnoughBalanceDialog = new Dialog.Builder().setScreen(this)
				.setText("Недостаточно кредитов. Пополнить счёт?")
				.setYesOnClickListener(new b() {
					@Override
					public void onClick(org.andengine.c.e.a_2 button, float touchX, float touchY) {
						activity.setResultCode(Casino.REQUEST_CODE_NOT_ENOUGH_BALANCE);
						activity.finish();
					}
				}).build();
		scene.attachChild(notEnoughBalanceDialog);
	}

	private void addListeners() {
		slotGame.addSlotGameListener(topPanel);
		slotGame.addSlotGameListener(slotPanel);
		slotGame.addSlotGameListener(bottomPanel);
		slotGame.addSlotGameListener(linesContainer);
		slotGame.addSlotGameListener(blinkLinesContainer);
		slotGame.addSlotGameListener(autoStopService);

		// Not the blinking lines: they are shown only through a win.
		Bet bet = slotGame.getBet();
		bet.addSlotBetListener(bottomPanel);
		bet.addSlotBetListener(linesContainer);

		DoubleGame doubleGame = slotGame.getDoubleGame();
		slotPanel.addSlotMachineListener(topPanel);
		slotPanel.addSlotMachineListener(bottomPanel);
		slotPanel.addSlotMachineListener(blinkLinesContainer);
		slotPanel.addSlotMachineListener(doubleGame);
		doubleGame.addDoubleGameListener(slotPanel, topPanel, bottomPanel);

		slotGame.getBalance().addBalanceListener(this);
	}

	@Override
	public void onDecBalance(int sum, int currentBalance) {
	}

	@Override
	public void onIncBalance(int sum, int currentBalance) {
	}

	@Override
	public void onNotEnoughBalance(int sum, int currentBalance) {
		notEnoughBalanceDialog.show();
	}

	@Override
	protected void onHide() {
	}

	@Override
	protected void onShow() {
	}
}
