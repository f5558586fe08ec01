/*
 * One end piece of a payline: a tinted line-texture sprite at z-index 2, |length| wide and 0.24 of
 * a cell high, placed once at construction by measure. The unflipped piece ends at the centre of
 * the first column, and the flipped piece starts at the centre of the last column; both are
 * centred vertically on row y.
 */
package com.talbevan.casinosdk.screeen.slot.line;

import com.talbevan.casinosdk.CasinoSprite;
import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.common.Color;

public class LineAdditionalNode extends LinePart {

    private static final int POSITION_Z = 2;
    private LinesContainer linesContainer;
    private int x;
    private int y;
    private float length;
    private float offset;
    private boolean flipped;

    public LineAdditionalNode(Screen screen, LinesContainer linesContainer, int x, int y, float length, float offset, boolean flipped, Color color) {
        this.linesContainer = linesContainer;
        this.x = x;
        this.y = y;
        this.length = length;
        this.offset = offset;
        this.flipped = flipped;

        sprite = new CasinoSprite.Builder().setScreen(screen).setTexture("slot/slots_line_opacity.png").build();

        sprite.setZIndex(POSITION_Z);
        // Math.abs keeps the width positive even if length is negative.
        sprite.setSize(Math.abs(length), linesContainer.getCellHeight() * (0.24f));
        sprite.setColor(color.getR(), color.getG(), color.getB(), color.getA());
        // Mirrors the texture for the piece at the right end.
        sprite.setFlippedHorizontal(flipped);
        measure();
    }

    @Override
    public CasinoSprite getSprite() {
        return sprite;
    }

    public void measure() {
        float cellWidth = linesContainer.getCellWidth();
        float cellHeight = linesContainer.getCellHeight();
        float height = linesContainer.getHeight();
        float x = linesContainer.getMeasureRect().getX();
        float spriteWidth = sprite.getWidth();
        float x1;
        if (flipped) {
            // The left edge sits half a cell in from the right side of the rect, at the centre of
            // the last column.
            x1 = linesContainer.getMeasureRect().getX() + linesContainer.getMeasureRect().getWidth() - cellWidth * 0.5f;
        } else {
            // The right edge lands half a cell in from the rect's left side, at the centre of the
            // first column.
            x1 = linesContainer.getMeasureRect().getX() + cellWidth * 0.5f - sprite.getWidth();
        }
        // Example: cell height 100, row y = 2 and sprite height 24 give 250 − 12 = 238 above the
        // rect's y.
        float y1 = cellHeight * (y + 0.5f) - sprite.getHeight() / 2 + linesContainer.getMeasureRect().getY();
        sprite.setPosition(x1, y1);
    }
}
