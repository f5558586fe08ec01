package com.talbevan.casinosdk.screeen.slot.line;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.common.Color;
import com.talbevan.casinosdk.common.Function;

/**
 * Line node is a part of line (connects cells)
 */
public class LineNode extends LinePart {
	private static final int POSITION_Z = 2;
	
	public static final float HEIGHT_COEF = 0.24f;
	
	private LinesContainer linesContainer;
	
	private int beginX, beginY, endX, endY;
	
	private float offset;
	
	/**
	 * @param screen - {@link Screen} object is a link for creating sprites
	 * @param linesContainer - container where this line will be placed (we will receive measurement information as well as add to a parent container)
	 * @param beginX - line node cell starting point (x)
	 * @param beginY - line node cell starting point (y)
	 * @param endX - line node cell ending point (x)
	 * @param endY - line node cell ending point (y)
	 * @param offset - we can adjust line node position by a specified offset
	 * @param color - line node color
	 */
	public LineNode(Screen screen, LinesContainer linesContainer, int beginX, int beginY, int endX, int endY, float offset, Color color) {
		this.linesContainer = linesContainer;
		this.beginX = beginX;
		this.beginY = beginY;
		this.endX = endX;
		this.endY = endY;
		this.offset = offset;
		
		sprite = new CasinoSprite.Builder().setScreen(screen).setTexture("slot/slots_line.png").build();
		sprite.setColor(color.getR(), color.getG(), color.getB(), color.getA());
		sprite.setHeight(linesContainer.getCellHeight() * HEIGHT_COEF);
		
		measure();
	}
	
	/**
	 * Calculate line node size and position based on cell width&height
	 */
	public void measure() {
		int dx = endX - beginX;
		// The y difference is negated here and the angle negated again below; change both sign
		// flips together or the line tilts the wrong way.
		int dy = -(endY - beginY);
		
		// Equal begin and end cells would give a zero-length segment with no direction, so that
		// case throws.
		if( !((dx == 0) && (dy == 0)) ) {
			float cellWidth = linesContainer.getCellWidth();
			float cellHeight = linesContainer.getCellHeight();
			
			// work with offsets
			float delta_x = dx * cellWidth;
			float delta_y = dy * cellHeight;
			
			// For example, dx=1 and dy=-1 with 100x50 cells give a length of sqrt(100² + 50²),
			// about 111.8.
			float length = (float) Math.sqrt(delta_x * delta_x + delta_y * delta_y);
			sprite.setWidth(length);
			float angle = -Function.calcAngle(delta_x, delta_y);
			float rotationAngle = (float) (angle * 180.0f / Math.PI);
			sprite.setRotation(rotationAngle);
			
			float containerHeight = linesContainer.getHeight();
			// The segment starts at the centre of the begin cell: beginX=2 with cellWidth=100
			// gives x=250.
			float x = (beginX + 0.5f) * cellWidth;
			// Half the sprite height is subtracted so the line's middle, not its top edge, passes
			// through the cell centre.
			float y = (beginY + 0.5f) * cellHeight - sprite.getHeight() / 2 + linesContainer.getMeasureRect().getY();
			
			sprite.setPosition(x + offset, y);
			sprite.setZIndex(POSITION_Z);
			// Rotating about the middle of the left edge keeps the start point on the begin cell's
			// centre whatever the angle.
			sprite.setRotationCenter(0, sprite.getHeight() / 2);
		} else {
			throw new IllegalArgumentException("dx & dy can't be 0");
		}
	}
}
