/*
 * Builds a row of five reel panels inside the rect given to setMeasure and relays game and
 * double-game events to every reel. setMeasure, setScreen and setSlotGame must be called before
 * init. setBlinkLinesContainer must be called before a double game starts playing. Each reel
 * reports back through onWheelStop. Once every reel is at REST, the registered slot machine
 * listeners receive onMachineStop.
 */
package com.talbevan.casinosdk.screeen.slot;

import com.talbevan.casinosdk.SlotGame;
import com.talbevan.casinosdk.common.MeasureRect;
import com.talbevan.casinosdk.game.SlotGameListener;
import com.talbevan.casinosdk.screeen.SlotScreen;
import com.talbevan.casinosdk.screeen.slot.doublegame.DoubleGameListener;
import com.talbevan.casinosdk.screeen.slot.line.BlinkLinesContainer;
import com.talbevan.casinosdk.screeen.slot.line.LinesContainer;
import com.talbevan.casinosdk.screeen.slot.wheel.SlotMachineListener;
import com.talbevan.casinosdk.screeen.slot.wheel.SlotWheelPanel;
import com.talbevan.casinosdk.screeen.slot.wheel.SlotWheelStopListener;
import com.talbevan.casinosdk.screeen.slot.wheel.WheelState;
import com.talbevan.casinosdk.screeen.slot.wheel.holder.SymbolSpriteHolder;

import java.util.ArrayList;
import java.util.List;

public class SlotPanel implements SlotGameListener, DoubleGameListener, SlotWheelStopListener {

	public static final int WHEEL_COUNT = 5;

	private BlinkLinesContainer blinkLinesContainer;

	private LinesContainer linesContainer;

	protected MeasureRect measureRect;

	private SlotScreen screen;

	private SlotGame slotGame;

	protected SlotWheelPanel[] slotWheelPanels;

	protected MeasureRect wheelsMeasureRect;

	private List<SlotMachineListener> slotMachineListeners = new ArrayList<SlotMachineListener>();

	private void notifyListeners() {
	}

	/**
	 * Uses reel 0's size for the whole row and centres the row in the measure rect. Example: a
	 * measure width of 800 with reels 140 wide gives a row 700 wide, starting at 50 plus the
	 * horizontal offset. The row is also centred vertically by the same rule.
	 */
	private void setWheelsPosition() {
		float wheelWidth = slotWheelPanels[0].getWidth();
		float wheelHeight = slotWheelPanels[0].getHeight();
		float wheelsWidth = wheelWidth * 5;
		float wheelsStartX = (measureRect.getWidth() - wheelsWidth) / 2 + screen.getHorisontalOffset();
		float wheelsStartY = measureRect.getY() + (measureRect.getHeight() - wheelHeight) / 2
				+ screen.getVerticalOffset();

		// Covers exactly the reel row and is exposed by getWheelsMeasureRect. It stays null until
		// init runs.
		wheelsMeasureRect = new MeasureRect();
		wheelsMeasureRect.setPosition(wheelsStartX, wheelsStartY);
		wheelsMeasureRect.setSize(wheelsWidth, wheelHeight);
		for (int i = 0; i < WHEEL_COUNT; i++) {
			SlotWheelPanel slotWheelPanel = slotWheelPanels[i];
			slotWheelPanel.setPosition(wheelsStartX + i * wheelWidth, wheelsStartY);
			slotWheelPanel.initClipping();
		}
	}

	public void addSlotMachineListener(SlotMachineListener l) {
		slotMachineListeners.add(l);
	}

	/**
	 * wheel indexes slotWheelPanels directly, so it must be 0 to 4, and it is valid only after
	 * init.
	 */
	public SymbolSpriteHolder getSymbolSpriteHolder(int wheel, int position) {
		return slotWheelPanels[wheel].getSymbolSpriteHolder(position);
	}

	public MeasureRect getWheelsMeasureRect() {
		return wheelsMeasureRect;
	}

	/**
	 * Each reel gets a maximum box one fifth of the measure width and of full height; for example,
	 * 800 wide gives 160 per reel. Positioning runs after every reel's init, because it reads
	 * their resulting sizes.
	 */
	public void init() {
		slotWheelPanels = new SlotWheelPanel[WHEEL_COUNT];
		float wheelMaxWidth = measureRect.getWidth() / WHEEL_COUNT;
		float wheelMaxHeight = measureRect.getHeight();
		for (int i = 0; i < WHEEL_COUNT; i++) {
			SlotWheelPanel slotWheelPanel = slotWheelPanels[i] = new SlotWheelPanel(this, i);
			slotWheelPanel.setScreen(screen);
			slotWheelPanel.setWheelMaxWidth(wheelMaxWidth);
			slotWheelPanel.setWheelMaxHeight(wheelMaxHeight);
			slotWheelPanel.setSlotGame(slotGame);
			slotWheelPanel.init();
			slotWheelPanel.addSlotWheelListener(this);
		}
		setWheelsPosition();
	}

	@Override
	public void onCancelDoubleGame() {
		for (int i = 0; i < slotWheelPanels.length; i++) {
			slotWheelPanels[i].show();
		}
	}

	public void onChangeWheelState(WheelState state) {
	}

	@Override
	public void onLoseDoubleGame() {
	}

	@Override
	public void onSpin() {
		for (int i = 0; i < WHEEL_COUNT; i++) {
			slotWheelPanels[i].spin();
		}
	}

	@Override
	public void onSpinServerResult() {
		for (int i = 0; i < WHEEL_COUNT; i++) {
			slotWheelPanels[i].setReadyToStop();
		}
	}

	@Override
	public void onStartDoubleGame() {
	}

	@Override
	public void onStartPlayDoubleGame() {
		// Reads blinkLinesContainer without a null check, so it must be set before this event
		// arrives.
		blinkLinesContainer.stopBlink();
		for (int i = 0; i < slotWheelPanels.length; i++) {
			slotWheelPanels[i].hide();
		}
	}

	@Override
	public void onStop() {
		for (int i = 0; i < WHEEL_COUNT; i++) {
			slotWheelPanels[i].stop();
		}
	}

	/**
	 * Runs each time any reel stops. It notifies listeners only on a call that finds all five
	 * reels at REST, which is usually the last reel's stop.
	 */
	@Override
	public void onWheelStop() {
		boolean isAllRest = true;
		for (int i = 0; i < WHEEL_COUNT; i++) {
			if (slotWheelPanels[i].getWheelState() != WheelState.REST) {
				isAllRest = false;
			}
		}
		if (isAllRest) {
			for (int i = 0; i < slotMachineListeners.size(); i++) {
				slotMachineListeners.get(i).onMachineStop();
			}
		}
	}

	@Override
	public void onWinDoubleGame(int winSum) {
	}

	public void setBlinkLinesContainer(BlinkLinesContainer blinkLinesContainer) {
		this.blinkLinesContainer = blinkLinesContainer;
	}

	public void setMeasure(MeasureRect measureRect) {
		this.measureRect = measureRect;
	}

	public void setScreen(SlotScreen screen) {
		this.screen = screen;
	}

	public void setSlotGame(SlotGame slotGame) {
		this.slotGame = slotGame;
	}

}
