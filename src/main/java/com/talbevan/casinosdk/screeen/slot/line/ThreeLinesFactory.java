/*
 * Builds the five paylines for a three-reel grid, each given as one row index per reel, with a
 * fixed color and offset.
 */
package com.talbevan.casinosdk.screeen.slot.line;

public class ThreeLinesFactory extends LinesFactory {
	
	/**
	 * Only the two outer straight lines get D or -D, so they sit apart from the middle line; the
	 * other three get 0.
	 */
	private static final float D = 0.12f;
	
	@Override
	public Line[] create(LinesContainer linesContainer, float x) {
		Line[] lines = new Line[5];
		int lineIndex = 0;
		lines[lineIndex++] = new Line(1, linesContainer, new int[]{1, 1, 1}, LINES_COLOR[0], x, 0);
		lines[lineIndex++] = new Line(2, linesContainer, new int[]{0, 0, 0}, LINES_COLOR[1], x, D);
		lines[lineIndex++] = new Line(3, linesContainer, new int[]{2, 2, 2}, LINES_COLOR[2], x, -D);
		lines[lineIndex++] = new Line(4, linesContainer, new int[]{0, 1, 2}, LINES_COLOR[3], x, 0);
		lines[lineIndex++] = new Line(5, linesContainer, new int[]{2, 1, 0}, LINES_COLOR[4], x, 0);
		return lines;
	}

}
