package com.talbevan.casinosdk.screeen.slot.wheel;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.SlotGame;
import com.talbevan.casinosdk.common.visibility.AnimatedVisibleStateModifier;
import com.talbevan.casinosdk.common.visibility.AnimatedVisibleStateModifier.VisibilityState;
import com.talbevan.casinosdk.game.SymbolSprite;
import com.talbevan.casinosdk.game.WheelRoller;
import com.talbevan.casinosdk.screeen.SlotScreen;
import com.talbevan.casinosdk.screeen.slot.SlotPanel;
import com.talbevan.casinosdk.screeen.slot.wheel.holder.SymbolSpriteHolder;
import com.talbevan.casinosdk.screeen.slot.wheel.symbolsource.PooledSymbolSpriteSource;
import com.talbevan.casinosdk.screeen.slot.wheel.symbolsource.SymbolSpriteHolderSource;

/**
 * One reel: a background sprite owning the frame and the symbol holders, plus an update handler
 * with one strategy per wheel state. Call setScreen, setSlotGame, setWheelMaxWidth and
 * setWheelMaxHeight before init.
 */
public class SlotWheelPanel {
	
	// Background sprite which contains all symbol sprites
	private CasinoSprite background;
	
	// Frame sprite located on the top of symbols
	private CasinoSprite frame;
	
	private SlotScreen screen;
	
	private SlotGame slotGame;
	
	// Service which creates symbol holder
	private SymbolSpriteHolderSource symbolSpriteHolderSource;
	
	private SymbolSpriteAttachStrategy symbolSymbolSpriteAttachStrategy;
	
	private float wheelMaxWidth;
	
	private float wheelMaxHeight;
	
	// Owner of this wheel
	private SlotPanel slotPanel;
	
	// Index of this wheel in an owner collection
	private int index;
	
	// Symbol count in a wheel is a constant
	private final static int SYMBOL_COUNT = 3;
	
	// Size of one symbol in pixels (approximately)
	private float symbolPositionShiftY;
	
	// Responsible for positioning sprite symbols on slot wheel frame
	private SlotWheelUpdateHandler updateHandler;
	
	private WheelRoller wheelRoller;
	
	private AnimatedVisibleStateModifier visibleStateModifier;
	
	public SlotWheelPanel(SlotPanel slotPanel, int index) {
		super();
		this.slotPanel = slotPanel;
		this.index = index;
	}
	
	private void createBackground() {
		// The 225:555 proportion is kept when the reel is fitted into the maximum size.
		background = new CasinoSprite.Builder().setScreen(screen).setTexture("slot/slot_reel.png").setProportion(225, 555).build();
		background.setApplyVisibleForChildren(false);
		measureBackgroundSizeByMaxWidthHeight();
	}
	
	private void createFrame() {
		// Built from the measured background size, so it must come after createBackground.
		frame = new CasinoSprite.Builder().setScreen(screen).setTexture("slot/slot_reel_contour.png").setProportion(background.getWidth(), background.getHeight()).setMeasureHeight(background.getHeight()).build();
		// Z 10 keeps the frame above the symbols once sortChildren runs.
		frame.setZIndex(10);
	}
	
	/**
	 * Create strategy which allows to push up symbols
	 * @param updateHandler
	 * @param vector
	 * @param nextWheelState
	 * @return
	 */
	private PushUpSymbolSpriteShiftChangeStrategy createPushUpSymbolSpriteShiftChangeStrategy(SlotWheelUpdateHandler updateHandler, int vector, WheelState nextWheelState) {
		PushUpSymbolSpriteShiftChangeStrategy pushUpSymbolSpriteShiftChangeStrategy = new PushUpSymbolSpriteShiftChangeStrategy();
		// One sine period of 0.2 s with a peak of 30% of a symbol height: a background 555 high
		// gives 185 per symbol and a peak of 55.5.
		pushUpSymbolSpriteShiftChangeStrategy.setCount(1);
		pushUpSymbolSpriteShiftChangeStrategy.setOnePeriodTime(0.2f);
		pushUpSymbolSpriteShiftChangeStrategy.setUpdateHandler(updateHandler);
		pushUpSymbolSpriteShiftChangeStrategy.setVector(vector);
		pushUpSymbolSpriteShiftChangeStrategy.setNextWheelState(nextWheelState);
		// symbolPositionShiftY must already be set, which init does before createUpdateHandler.
		pushUpSymbolSpriteShiftChangeStrategy.setMaxPushUpShiftY(symbolPositionShiftY * 0.3f);
		return pushUpSymbolSpriteShiftChangeStrategy;
	}
	
	/**
	 * Create strategy which keeps symbols in rest position
	 * @param updateHandler
	 * @return
	 */
	private RestSymbolSpriteShiftChangeStrategy createRestSymbolSpriteShiftChangeStrategy(SlotWheelUpdateHandler updateHandler) {
		RestSymbolSpriteShiftChangeStrategy restSymbolSpriteShiftChangeStrategy = new RestSymbolSpriteShiftChangeStrategy();
		restSymbolSpriteShiftChangeStrategy.setUpdateHandler(updateHandler);
		return restSymbolSpriteShiftChangeStrategy;
	}
	
	/**
	 * Create strategy which updates symbols positions while rolling
	 * @param updateHandler
	 * @return
	 */
	private SpinSymbolSpriteShiftChangeStrategy createSpinSymbolSpriteShiftChangeStrategy(SlotWheelUpdateHandler updateHandler) {
		SpinSymbolSpriteShiftChangeStrategy spinSymbolSpriteShiftChangeStrategy = new SpinSymbolSpriteShiftChangeStrategy();
		// calcSpeed is called after the shift is set; keep that order.
		spinSymbolSpriteShiftChangeStrategy.setSlotPositionShiftY(symbolPositionShiftY);
		spinSymbolSpriteShiftChangeStrategy.calcSpeed();
		spinSymbolSpriteShiftChangeStrategy.setUpdateHandler(updateHandler);
		return spinSymbolSpriteShiftChangeStrategy;
	}
	
	/**
	 * Create service which creates symbol holder (pooled)
	 */
	private void createSymbolSpriteHolderSource() {
		PooledSymbolSpriteSource pooledSymbolSpriteSource = new PooledSymbolSpriteSource();
		pooledSymbolSpriteSource.setScreen(screen);
		// Symbol sprites are parented to the background, so they move with the reel.
		pooledSymbolSpriteSource.setParentSprite(background);
		pooledSymbolSpriteSource.setSymbolPositionShiftY(symbolPositionShiftY);
		symbolSpriteHolderSource = pooledSymbolSpriteSource;
	}
	
	/**
	 * Create service which creates symbol holder when symbol append from free space on top (if we move in down direction)
	 */
	private void createSymbolSpriteInitializer() {
		// Needs updateHandler and symbolSpriteHolderSource already built; init creates both first.
		RandomSymbolSpriteAttachStrategy randomSymbolSpriteAttachStrategy = new RandomSymbolSpriteAttachStrategy();
		randomSymbolSpriteAttachStrategy.setUpdateHandler(updateHandler);
		randomSymbolSpriteAttachStrategy.setSymbolSpriteHolderSource(symbolSpriteHolderSource);
		symbolSymbolSpriteAttachStrategy = randomSymbolSpriteAttachStrategy;
	}
	
	/**
	 * Create SlotWheelUpdateHandler which contains all strategies and executes it.  
	 */
	private void createUpdateHandler() {
		updateHandler = new SlotWheelUpdateHandler();
		SpinSymbolSpriteShiftChangeStrategy spinSymbolSpriteShiftChangeStrategy = createSpinSymbolSpriteShiftChangeStrategy(updateHandler);
		RestSymbolSpriteShiftChangeStrategy restSymbolSpriteShiftChangeStrategy = createRestSymbolSpriteShiftChangeStrategy(updateHandler);
		// PUSH_UP_START shifts with vector -1 and then enters SPIN; PUSH_UP_FINISH shifts with
		// vector 1 and then enters REST.
		PushUpSymbolSpriteShiftChangeStrategy pushUpSymbolSpriteShiftChangeStrategy1 = createPushUpSymbolSpriteShiftChangeStrategy(updateHandler, -1, WheelState.SPIN);
		PushUpSymbolSpriteShiftChangeStrategy pushUpSymbolSpriteShiftChangeStrategy2 = createPushUpSymbolSpriteShiftChangeStrategy(updateHandler, 1, WheelState.REST);
		// Roller executes the logic of the wheel
		createWheelRoller(updateHandler);
		updateHandler.setSlotWheelPanel(this);
		updateHandler.setSymbolSpriteShiftChangeStrategy(WheelState.SPIN, spinSymbolSpriteShiftChangeStrategy);
		updateHandler.setSymbolSpriteShiftChangeStrategy(WheelState.REST, restSymbolSpriteShiftChangeStrategy);
		updateHandler.setSymbolSpriteShiftChangeStrategy(WheelState.PUSH_UP_START, pushUpSymbolSpriteShiftChangeStrategy1);
		updateHandler.setSymbolSpriteShiftChangeStrategy(WheelState.PUSH_UP_FINISH, pushUpSymbolSpriteShiftChangeStrategy2);
		updateHandler.setSlotGame(slotGame);
		updateHandler.setWheelRoller(wheelRoller);
	}

	/**
	 * Create slot wheel roller
	 * @param updateHandler - slot wheel update handler which uses wheel roller data and in fact rotates symbols
	 */
	private void createWheelRoller(SlotWheelUpdateHandler updateHandler) {
		// 5 -> the first wheel stops after 5 position shifts
		// index * 2 -> each next wheel stops 2 shifts later
		wheelRoller = new WheelRoller();
		wheelRoller.setWheel(slotGame.getWheel(index));
		wheelRoller.setSlotWheelPanel(this);
		wheelRoller.setUpdateHandler(updateHandler);
		// With three wheels, they stop after 5, 7 and 9 shifts.
		wheelRoller.setPositionsShiftIndexToStop(5 + index * 2);
	}
	
	/**
	 * Create 4 symbol sprites (visible symbols plus one additional cell)
	 */
	private void initSprites() {
		SymbolSprite.initTexture(screen);
		// sprite_y runs from 0 to 3 while the symbol shift runs from -2 to 1; slot 0 is the extra
		// cell.
		for(int 
				firstSymbolIndex = -2, sprite_y = 0; // symbol shift for the top sprite
			sprite_y < SYMBOL_COUNT + 1; // count of symbols in a reel + 1 additional cell symbol 
			firstSymbolIndex++, sprite_y++) {
			Integer symbolId = wheelRoller.getSymbolIdWithShift(firstSymbolIndex);
			symbolSymbolSpriteAttachStrategy.createAndAttachSprite(sprite_y, symbolId);
		}
	}
	
	private void initStateModifier() {
		visibleStateModifier = new AnimatedVisibleStateModifier();
		visibleStateModifier.setFade(true);
		visibleStateModifier.setSprite(background);
		visibleStateModifier.setVisibilityState(VisibilityState.VISIBLE);
		visibleStateModifier.init();
	}
	
	/**
	 * Fit background into max width and height keeping its proportion
	 */
	private void measureBackgroundSizeByMaxWidthHeight() {
		// Compares aspect ratios. With 225:555 (about 0.405) and a maximum of 300x600 (0.5) the
		// reel is narrower, so it is fitted to height 600, giving a width of about 243.
		boolean measureByWidth = (background.getWidth() / background.getHeight()) > (wheelMaxWidth / wheelMaxHeight);
		if(measureByWidth) {
			background.measureByWidth(wheelMaxWidth);
		} else {
			background.measureByHeight(wheelMaxHeight);
		}
	}
	
	public void addSlotWheelListener(SlotWheelStopListener slotWheelStopListener) {
		// Valid only after init, which creates updateHandler.
		this.updateHandler.addSlotWheelStopListener(slotWheelStopListener);
	}
	
	public void createAndAttachNewHeadSymbolSprite(int symbolId) {
		// New head symbols always go into slot 0, the extra cell.
		symbolSymbolSpriteAttachStrategy.createAndAttachSprite(0, symbolId);
	}
	
	public float getHeight() {
		return background.getHeight();
	}
	
	public SymbolSpriteHolder getSymbolSpriteHolder(int y) {
		return updateHandler.getSymbolSpriteHolder(y);
	}
	
	public WheelState getWheelState() {
		return updateHandler.getWheelState();
	}
	
	public float getWidth() {
		return background.getWidth();
	}
	
	public void hide() {
		visibleStateModifier.hide();
	}
	
	public void init() {
		createBackground();
		createFrame();
		background.attachChild(frame);
		// One third of the reel height per visible symbol; this must be set before the handler,
		// strategies and holder source read it.
		symbolPositionShiftY = (background.getHeight() / SYMBOL_COUNT);
		// Create handler with strategies for all wheel states
		createUpdateHandler();
		background.registerUpdateHandler(updateHandler);
		createSymbolSpriteHolderSource();
		createSymbolSpriteInitializer();
		// Init initial symbols
		initSprites();
		// Z-index sorting for frame and symbol
		background.sortChildren();
		screen.getScene().attachChild(background);
		// Start in rest state
		updateHandler.changeWheelState(WheelState.REST);
		// Starts VISIBLE with fade enabled; hide and show depend on this call.
		initStateModifier();
	}
	
	public void initClipping() {
		background.initClipping(true);
	}
	
	public void setPosition(float x, float y) {
		background.setPosition(x, y);
	}
	
	/**
	 * Mark the roller's stop position as validated
	 */
	public void setReadyToStop() {
		// Only sets a flag on the roller; the roller decides when to use it.
		this.wheelRoller.setStopPositionValidated(true);
	}
	
	public void setScreen(SlotScreen screen) {
		this.screen = screen;
	}

	public void setSlotGame(SlotGame slotGame) {
		this.slotGame = slotGame;
	}
	
	public void setWheelMaxHeight(float height) {
		this.wheelMaxHeight = height;
	}
	
	public void setWheelMaxWidth(float width) {
		this.wheelMaxWidth = width;
	}

	public void show() {
		visibleStateModifier.show();
	}
	
	/**
	 * Notify wheel to start rotating
	 */
	public void spin() {
		// The push-up runs first and then switches to SPIN. The stop flag is cleared so that an
		// earlier stop() does not halt this spin.
		this.updateHandler.changeWheelState(WheelState.PUSH_UP_START);
		this.wheelRoller.changeNeedStop(false);
	}
	
	/**
	 * Stop wheel in next available ready position
	 */
	public void stop() {
		// Only sets a flag; the roller stops the wheel later, at its next ready position.
		this.wheelRoller.changeNeedStop(true);
	}
}
