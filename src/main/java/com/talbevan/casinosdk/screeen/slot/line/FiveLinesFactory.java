/*
 * Builds 21 paylines for a field of five columns and three rows. Each int array gives, for each
 * column, the row the line passes through; for example, {0, 1, 2, 1, 0} goes from row 0 to row 2
 * at the middle column and back to row 0. Each line takes the colour at its own position in
 * LINES_COLOR, so entry k uses LINES_COLOR[k]. The height argument is passed into Line's offset
 * parameter, where it sets the length of the end pieces.
 */
package com.talbevan.casinosdk.screeen.slot.line;

public class FiveLinesFactory extends LinesFactory {

    private final static float D = 0.12f;

    @Override
    public Line[] create(LinesContainer linesContainer, float height) {
        // Every array has exactly five entries with values 0 to 2, so Line builds five points,
        // four connecting nodes and two end pieces for each; the array order is the line numbering
        // shown in the trailing comments, starting from 1.
        return new Line[]{
                new Line(5, linesContainer, new int[]{1, 1, 1, 1, 1}, LINES_COLOR[0], height, 0),    // 1
                new Line(2, linesContainer, new int[]{0, 0, 0, 0, 0}, LINES_COLOR[1], height, 0.3f),    // 2
                new Line(3, linesContainer, new int[]{2, 2, 2, 2, 2}, LINES_COLOR[2], height, -0.3f),    // 3
                new Line(4, linesContainer, new int[]{0, 1, 2, 1, 0}, LINES_COLOR[3], height, 0.15f), // 4
                new Line(5, linesContainer, new int[]{2, 1, 0, 1, 2}, LINES_COLOR[4], height, -0.15f),    // 5
                new Line(6, linesContainer, new int[]{1, 0, 0, 0, 1}, LINES_COLOR[5], height, 0.3f),  // 6
                new Line(7, linesContainer, new int[]{1, 2, 2, 2, 1}, LINES_COLOR[6], height, -0.15f),    // 7
                new Line(8, linesContainer, new int[]{0, 0, 1, 2, 2}, LINES_COLOR[7], height, 0.15f), // 8
                new Line(9, linesContainer, new int[]{2, 2, 1, 0, 0}, LINES_COLOR[8], height, -0.15f),    // 9
                new Line(10, linesContainer, new int[]{1, 2, 1, 0, 1}, LINES_COLOR[9], height, -0.3f),  // 10
                new Line(11, linesContainer, new int[]{1, 0, 1, 2, 1}, LINES_COLOR[10], height, -0.15f),  // 11
                new Line(12, linesContainer, new int[]{0, 1, 1, 1, 0}, LINES_COLOR[11], height, 0),  // 12
                new Line(13, linesContainer, new int[]{2, 1, 1, 1, 2}, LINES_COLOR[12], height, 0),  // 13
                new Line(14, linesContainer, new int[]{0, 1, 0, 1, 0}, LINES_COLOR[13], height, -0.15f),   // 14
                new Line(15, linesContainer, new int[]{2, 1, 2, 1, 2}, LINES_COLOR[14], height, 0.15f),  // 15
                new Line(16, linesContainer, new int[]{1, 1, 0, 1, 1}, LINES_COLOR[15], height, 0.15f),  // 16
                new Line(17, linesContainer, new int[]{1, 1, 2, 1, 1}, LINES_COLOR[16], height, -0.15f),  // 17
                new Line(18, linesContainer, new int[]{0, 0, 2, 0, 0}, LINES_COLOR[17], height, -0.3f), // 18
                new Line(19, linesContainer, new int[]{2, 2, 0, 2, 2}, LINES_COLOR[18], height, 0),  // 19
                new Line(20, linesContainer, new int[]{0, 2, 2, 2, 0}, LINES_COLOR[19], height, 0),  // 20
                new Line(21, linesContainer, new int[]{2, 0, 0, 0, 2}, LINES_COLOR[20], height, 0.3f),   // 21
        };
    }
}
