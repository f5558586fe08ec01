package com.talbevan.casinosdk.screeen.slot.line;

import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.common.MeasureRect;
import com.talbevan.casinosdk.game.SlotBetListener;
import com.talbevan.casinosdk.game.SlotGameListener;

import org.andengine.c.a_2;

/**
 * Shows the first currentIndex + 1 lines; -1 means no line is attached.
 */
public class LinesContainer implements SlotBetListener, SlotGameListener {
	private Screen screen;
	
	protected a_2 parent;
	
	private MeasureRect measureRect;
	
	protected int colCount, rowCount;
	
	protected float cellWidth, cellHeight;
	
	private int currentIndex = -1;
	
	private int autoHideTime;
	
	protected Line[] lines;
	
	/**
	 * @param screen - {@link Screen} object is a link for creating sprites
	 * @param parent - parent container to add lines to
	 * @param measureRect - information about measure (x,y,w,h)
	 * @param colCount - reels count
	 * @param rowCount - symbols in each reel count
	 */
	public LinesContainer(Screen screen, a_2 parent, MeasureRect measureRect, int colCount, int rowCount) {
		this.screen = screen;
		this.parent = parent;
		this.measureRect = measureRect;
		this.colCount = colCount;
		this.rowCount = rowCount;
		
		// Only 3 or 5 columns are accepted; any other count throws, after the cell size has been
		// computed.
		cellWidth = measureRect.getWidth() / colCount;
		cellHeight = measureRect.getHeight() / rowCount;
		
		if(colCount == 3) {
			lines = new ThreeLinesFactory().create(this, measureRect.getX());
		} else if(colCount == 5) {
			lines = new FiveLinesFactory().create(this, measureRect.getX());
		} else {
			throw new IllegalArgumentException("colCount can't be " + colCount);
		}
	}
	
	private Line getCurrentLine() {
		return lines[currentIndex];
	}
	
	/**
	 * Applies to every built line, attached or not.
	 */
	private void setVisible(boolean visible) {
		for(int i=0; i < lines.length; i++) {
			lines[i].setVisible(visible);
		}
	}
	
	/**
	 * Change current lines count
	 * @param linesCount
	 */
	public void changeLinesCount(int linesCount) {
		// zero based
		linesCount--;
		// A count of 0 maps to index -1, so every line is detached. Each step is clamped by
		// incLines and decLines, so a count above lines.length stops at the last line.
		if(this.currentIndex != linesCount) {
			// Count of increment or decrement operations (depends if new lines count more or less than current)
			int incrementDecrementCount = linesCount - this.currentIndex;
			while(incrementDecrementCount != 0) {
				if(incrementDecrementCount > 0) {
					incrementDecrementCount--;
					this.incLines();
				} else {
					incrementDecrementCount++;
					this.decLines();
				}
			}
		}
	}
	
	/**
	 * Decrement lines count by 1
	 */
	public void decLines() {
		// Detaches the top line first, then steps the index down; at -1 this does nothing.
		if(currentIndex >= 0) {
			getCurrentLine().detachFromSprite(parent);
			currentIndex--;
		}
	}
	
	/**
	 * @return cell height
	 */
	public float getCellHeight() {
		return cellHeight;
	}
	
	/**
	 * @return cell width
	 */
	public float getCellWidth() {
		return cellWidth;
	}
	
	/**
	 * @return container height (slot background height)
	 */
	public float getHeight() {
		return measureRect.getHeight();
	}
	
	/**
	 * @return slot background information (x,y,w,h)
	 */
	public MeasureRect getMeasureRect() {
		return measureRect;
	}
	
	/**
	 * @return screen (we need this accessor to create sprites)
	 */
	public Screen getScreen() {
		return screen;
	}
	
	/**
	 * Make invisible all lines
	 */
	public void hide() {
		setVisible(false);
	}
	
	/**
	 * Increment lines count by 1
	 */
	public void incLines() {
		// Never moves past the last line the factory built.
		if(currentIndex < lines.length - 1) {
			currentIndex++;
			Line line = getCurrentLine();
			line.attachToSprite(parent);
		}
	}

	/**
	 * Change current bet (stub)
	 */
	@Override
	public void onChangeBet(int betAmount, int betIncrement) {
	}
	
	/**
	 * Change current lines count
	 */
	@Override
	public void onChangeLinesCount(int linesCount, int betIncrement) {
		// Lines are attached before show(), so newly added lines appear at once and the hide timer
		// restarts.
		changeLinesCount(linesCount);
		show();
	}
	
	/**
	 * Hide all lines on spin
	 */
	@Override
	public void onSpin() {
		hide();
	}

	/**
	 * Stub
	 */
	@Override
	public void onSpinServerResult() {
	}

	/**
	 * Stub
	 */
	@Override
	public void onStop() {
	}
	
	public void run(int elapsedTimeMsec) {
		// A time of 0 or below disables the countdown. The timer fires hide() once, when the time
		// crosses zero.
		if(autoHideTime > 0) {
			autoHideTime -= elapsedTimeMsec;
			if(autoHideTime <= 0) {
				hide();
			}
		}
	}
	
	/**
	 * When time is off lines are hidden
	 * @param time - time until lines are hidden, 0 disables auto hide
	 */
	public void setAutoHideTime(int time) {
		this.autoHideTime = time;
	}
	
	/**
	 * Make visible all lines and start auto hide timer
	 */
	public void show() {
		setVisible(true);
		// Each show restarts a 5000 ms hide timer, counted down by run.
		setAutoHideTime(5000);
	}
}
