package com.talbevan.casinosdk.screeen.slot.line;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.common.Color;

/**
 * Points on the line that connects cells
 *
 */
public class LinePoint extends LinePart {
	private static final int POSITION_Z = 3;
	
	private LinesContainer linesContainer;
	
	private int x, y;
	
	private float offset;
	
	/**
	 * @param screen - {@link Screen} object is a link for creating sprites
	 * @param linesContainer - container where this point will be placed (we will receive measurement information as well as add to a parent container)
	 * @param x - position by x
	 * @param y - position by y
	 * @param offset - we can adjust point position by a specified offset
	 * @param color - line point color
	 */
	public LinePoint(Screen screen, LinesContainer linesContainer, int x, int y, float offset, Color color) {
		this.linesContainer = linesContainer;
		this.x = x;
		this.y = y;
		this.offset = offset;
		
		sprite = new CasinoSprite.Builder().setScreen(screen).setTexture("slot/slots_square.png").build();
		sprite.setColor(color.getR(), color.getG(), color.getB(), color.getA());
		
		measure();
	}
	
	/**
	 * Draws a square marker centred on cell (x, y), its side equal to the line thickness, so it
	 * covers the joins between nodes.
	 */
	private void measure() {
		float cellWidth = linesContainer.getCellWidth();
		float cellHeight = linesContainer.getCellHeight();
		
		float height = LineNode.HEIGHT_COEF * cellHeight;
		sprite.setWidth(height);
		sprite.setHeight(height);
		
		float containerHeight = linesContainer.getHeight();
		// For example, x=1, cellWidth=100 and a side of 12 give 150 - 6 = 144.
		float x = cellWidth * (this.x + 0.5f) - height / 2;
		float y = cellHeight * (this.y + 0.5f) - height / 2 + linesContainer.getMeasureRect().getY();
		
		sprite.setPosition(x + offset, y);
		// Z 3 draws points above line nodes, which use Z 2.
		sprite.setZIndex(POSITION_Z);
	}
}
