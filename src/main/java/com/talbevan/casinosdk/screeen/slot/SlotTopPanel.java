/*
 * Draws the slot screen's top bar across the full screen width and shows the credit balance and
 * the last positive win on it. setScene, setScreen and setSlotGame must be called before init.
 * Within init the background is built first, because both texts and the visibility modifier attach
 * to it. Most game and double-game callbacks then refresh both texts from slotGame.
 */
package com.talbevan.casinosdk.screeen.slot;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.SlotGame;
import com.talbevan.casinosdk.common.visibility.AnimatedVisibleStateModifier;
import com.talbevan.casinosdk.common.visibility.Side;
import com.talbevan.casinosdk.game.SlotGameListener;
import com.talbevan.casinosdk.screeen.SlotScreen;
import com.talbevan.casinosdk.screeen.slot.component.TextBuilder;
import com.talbevan.casinosdk.screeen.slot.doublegame.DoubleGameListener;
import com.talbevan.casinosdk.screeen.slot.wheel.SlotMachineListener;

import org.andengine.c.c.e;
import org.andengine.c.f.b_2;

public class SlotTopPanel implements SlotGameListener, DoubleGameListener, SlotMachineListener {

	protected CasinoSprite background;

	private b_2 lastWinText;

	private b_2 balanceText;

	private e scene;

	private SlotScreen screen;

	private SlotGame slotGame;

	private AnimatedVisibleStateModifier visibleStateModifier;

	private void iniVisibleModifier() {
		visibleStateModifier = new AnimatedVisibleStateModifier();
		visibleStateModifier.setSprite(background);
		visibleStateModifier.setFade(true);
		visibleStateModifier.setSide(Side.UP);
		visibleStateModifier.init();
	}

	private void initBackground() {
		// The bar is placed at the top-left corner of the screen area, given by the horizontal and
		// vertical offsets, and spans the screen width.
		background = new CasinoSprite.Builder().setScreen(screen).setParent(scene).setTexture("slot/slot_up_back.png")
				.setProportion(800, 61).setMeasureWidth(screen.getScrenWidth()).setX(screen.getHorisontalOffset())
				.setY(screen.getVerticalOffset()).build();
	}

	private void initBalanceText() {
		balanceText = new TextBuilder().setScreen(screen).setParent(background).setWidthCoef(0.25f)
				.setPositionCoefX(0.22f).setPositionCoefY(0.08f)
				.setTextValue(Integer.toString(slotGame.getBalance().getCredit())).setMaxChars(10).build();
	}
	
	private void initLastWinText() {
		lastWinText = new TextBuilder().setScreen(screen).setParent(background).setWidthCoef(0.25f)
				.setPositionCoefX(0.713f).setPositionCoefY(0.08f)
				.setTextValue(Integer.toString(slotGame.getWin().getLastPositiveWin())).setMaxChars(10).build();
	}

	/**
	 * Re-reads both values from slotGame instead of taking them from event arguments, so each
	 * callback shows the game's current state.
	 */
	private void updateTexts() {
		balanceText.a(Integer.toString(slotGame.getBalance().getCredit()));
		lastWinText.a(Integer.toString(slotGame.getWin().getLastPositiveWin()));
	}

	public float getHeight() {
		return background.getHeight();
	}

	public void init() {
		initBackground();
		initBalanceText();
		initLastWinText();
		iniVisibleModifier();
	}

	@Override
	public void onCancelDoubleGame() {
		updateTexts();
	}

	@Override
	public void onLoseDoubleGame() {
		updateTexts();
	}

	@Override
	public void onMachineStop() {
		updateTexts();
	}

	@Override
	public void onSpin() {
		updateTexts();
	}

	@Override
	public void onSpinServerResult() {
	}

	@Override
	public void onStartDoubleGame() {
	}

	@Override
	public void onStartPlayDoubleGame() {
		updateTexts();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onWinDoubleGame(int winSum) {
		updateTexts();
	}

	public void setScene(e scene) {
		this.scene = scene;
	}

	public void setScreen(SlotScreen screen) {
		this.screen = screen;
	}

	public void setSlotGame(SlotGame slotGame) {
		this.slotGame = slotGame;
	}

}
