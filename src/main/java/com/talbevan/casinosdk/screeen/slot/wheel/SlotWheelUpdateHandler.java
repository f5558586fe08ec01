/*
 * Drives one slot wheel frame by frame. onUpdate delegates to the strategy registered for the
 * current WheelState, and that strategy calls back changePosition and updateHoldersShiftY to
 * scroll the symbols. Four holders are kept in order from top to bottom. Each step advances the
 * WheelRoller, drops the bottom holder, shifts the rest down and asks the panel for a new head
 * sprite. Entering REST notifies the stop listeners. The strategies, holders, panel and roller
 * must all be set before the first state change or update.
 */
package com.talbevan.casinosdk.screeen.slot.wheel;

import com.talbevan.casinosdk.SlotGame;
import com.talbevan.casinosdk.game.WheelRoller;
import com.talbevan.casinosdk.screeen.slot.wheel.holder.SymbolSpriteHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * Context updated every frame. The slotWheelPanel holder SymbolSprite objects and change themself position.
 * Also updateHandler roll the wheel symbols, change slotPanel position according to current WheelState.
 */
public class SlotWheelUpdateHandler implements IUpdateHandler {

	private static final Random RANDOM = new Random();

	private WheelRoller wheelRoller;
	private WheelState wheelState;
	private SlotGame slotGame;

	private SymbolSpriteShiftChangeStrategy currentShiftChangeStrategy;
	/**
	 * Indexed by WheelState ordinal. A state with no registered strategy leaves null here, and
	 * onUpdate fails once that state is entered.
	 */
	private SymbolSpriteShiftChangeStrategy[] shiftChangeStrategies = new SymbolSpriteShiftChangeStrategy[WheelState.values().length];
	private SlotWheelPanel slotWheelPanel;

	final int HOLDERS_COUNT = 4;
	/**
	 * Index 0 is the head (top) holder and the last index is the one removed next. Every slot must
	 * be filled, because the loops below dereference each entry.
	 */
	private volatile SymbolSpriteHolder[] holders = new SymbolSpriteHolder[HOLDERS_COUNT];
	private int currentWheelPosition;
	private int positionDif;

	private List<SlotWheelStopListener> slotWheelStopListeners = new ArrayList<SlotWheelStopListener>();

	private void addHeadSprite(int symbolId) {
		slotWheelPanel.createAndAttachNewHeadSymbolSprite(symbolId);
	}

	private void incHoldersPosition() {
		wheelRoller.next();
		for (int i = 0; i < holders.length; i++) {
			holders[i].incPosition();
		}
	}

	private void removeLastSprite() {
		holders[holders.length - 1].release();
	}

	private void shiftHoldersInArray() {
		for (int i = holders.length - 1; i > 0; i--) {
			holders[i] = holders[i - 1];
		}
		holders[0] = null;
	}

	private void switchSpin(boolean spin) {
		for (int i = 0; i < holders.length; i++) {
			holders[i].switchSpin(spin);
		}
	}

	public void addSlotWheelStopListener(SlotWheelStopListener listener) {
		slotWheelStopListeners.add(listener);
	}

	/**
	 * Order matters here. Positions grow before the bottom holder is released, and the shift
	 * leaves slot 0 null. The head must be refilled, for example through setHolder(0, ...), before
	 * the next updateHoldersShiftY. When the roller has no further symbol, the wheel switches to
	 * PUSH_UP_FINISH.
	 */
	public void changePosition() {
		incHoldersPosition();
		removeLastSprite();
		shiftHoldersInArray();
		addHeadSprite(wheelRoller.getNextSymbolId());
		if (!wheelRoller.hasNext()) {
			changeWheelState(WheelState.PUSH_UP_FINISH);
		}
	}

	/**
	 * Swaps the active strategy and shows either the spin or the still sprite on every holder.
	 * Only REST has an extra action: it calls each stop listener in registration order.
	 */
	public void changeWheelState(WheelState wheelState) {
		this.wheelState = wheelState;
		currentShiftChangeStrategy = shiftChangeStrategies[wheelState.ordinal()];

		switchSpin(wheelState.isSpin());

		switch (wheelState) {
			case REST:
				for (int i = 0; i < slotWheelStopListeners.size(); i++) {
					slotWheelStopListeners.get(i).onWheelStop();
				}
				break;

		}
	}

	public SymbolSpriteHolder getSymbolSpriteHolder(int index) {
		return holders[index];
	}

	public WheelState getWheelState() {
		return wheelState;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		currentShiftChangeStrategy.update(secondsElapsed);
	}

	@Override
	public void reset() {
	}

	public void setHolder(int index, SymbolSpriteHolder holder) {
		holders[index] = holder;
	}

	public void setSlotGame(SlotGame slotGame) {
		this.slotGame = slotGame;
	}

	public void setSlotWheelPanel(SlotWheelPanel slotWheelPanel) {
		this.slotWheelPanel = slotWheelPanel;
	}

	public void setSymbolSpriteShiftChangeStrategy(WheelState wheelState, SymbolSpriteShiftChangeStrategy symbolSpriteShiftChangeStrategy) {
		this.shiftChangeStrategies[wheelState.ordinal()] = symbolSpriteShiftChangeStrategy;
	}

	public void setWheelRoller(WheelRoller wheelRoller) {
		this.wheelRoller = wheelRoller;
	}

	public void updateHoldersShiftY(float shiftY) {
		for (int i = 0; i < holders.length; i++) {
			holders[i].updateShiftY(shiftY);
		}
	}

}
