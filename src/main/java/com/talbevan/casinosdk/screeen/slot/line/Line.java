/*
 * Draws one payline from sprite parts: for n columns it makes n points, n − 1 nodes joining
 * neighbouring points, and two end pieces reaching out from the first and last columns. All parts
 * are also kept in lineParts, which setVisible, attachToSprite and detachFromSprite walk. setAlpha
 * tints every part with the line's own RGB at the given alpha, which is how the blink fades it.
 * getPosition returns the row-per-column array that symbol lookups use.
 */
package com.talbevan.casinosdk.screeen.slot.line;

import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.common.Color;

import java.util.ArrayList;
import java.util.List;

import org.andengine.c.a_2;

public class Line {
    private static final float D = -0.1f;
    private static final float POSITION_Z = -10;
    /**
     * Filled in drawing order: first end piece, then node and point pairs, then the last point and
     * the last end piece.
     */
    private List<LinePart> lineParts = new ArrayList<LinePart>();

    private int[] position;
    private LineNode[] lineNodes;
    private LinePoint[] linePoints;
    private LineAdditionalNode[] lineAdditionalNodes;

    private float offset;
    private LinesContainer linesContainer;
    private Color color;
    private Screen screen;

    public Line(int index, LinesContainer linesContainer, int[] line, Color color, float offset, float y) {
        this.linesContainer = linesContainer;
        this.screen = linesContainer.getScreen();
        // The array is stored by reference, so getPosition returns the caller's own array.
        this.position = line;
        this.offset = offset;
        lineAdditionalNodes = new LineAdditionalNode[2];
        // For five columns: four nodes, five points and two end pieces, eleven parts in all.
        lineNodes = new LineNode[line.length - 1];
        linePoints = new LinePoint[line.length];

        this.color = color;

        initializeLineNodes();
    }

    private void initializeLineNodes() {
        // Half a cell plus 0.8 of the offset; with cell width 100 and offset 20 this gives 66.
        float length = linesContainer.getCellWidth() * 0.5f + offset * 0.8f;
        LineAdditionalNode lineAdditionalNode = new LineAdditionalNode(screen, linesContainer, 0, position[0], length, offset, false, color);
        lineAdditionalNodes[0] = lineAdditionalNode;
        lineParts.add(lineAdditionalNode);
        int i = 0;
        // i stays in scope so that, after the loop, it holds the last column index (4 for five
        // columns) for the final point and end piece.
        for (; i < position.length - 1; i++) {
            LineNode lineNode = new LineNode(screen, linesContainer, i, position[i], i + 1, position[i + 1], offset, color);
            lineNodes[i] = lineNode;

            LinePoint linePoint = new LinePoint(screen, linesContainer, i, position[i], offset, color);
            linePoints[i] = linePoint;
            lineParts.add(lineNode);
            lineParts.add(linePoint);
        }

        LinePoint linePoint = new LinePoint(screen, linesContainer, i, position[i], offset, color);
        linePoints[i] = linePoint;
        lineParts.add(linePoint);

        lineAdditionalNode = new LineAdditionalNode(screen, linesContainer, i, position[i], length, offset, true, color);
        lineAdditionalNodes[1] = lineAdditionalNode;
        lineParts.add(lineAdditionalNode);
    }

    public void attachToSprite(a_2 sprite) {
        for (int i = 0; i < lineParts.size(); i++) {
            sprite.attachChild(lineParts.get(i).getSprite());
        }
        // Re-sorting makes the z-index each part was given decide the drawing order.
        sprite.sortChildren();
    }

    public void detachFromSprite(a_2 sprite) {
        for (int i = 0; i < lineParts.size(); i++) {
            sprite.detachChild(lineParts.get(i).getSprite());
        }
    }

    public int[] getPosition() {
        return position;
    }

    public void setAlpha(float alpha) {
        int i = 0;
        // The loop mirrors initializeLineNodes: i ends at the last column, whose point has no
        // matching node.
        for (; i < lineNodes.length; i++) {
            lineNodes[i].setColor(color.getR(), color.getG(), color.getB(), alpha);
            linePoints[i].setColor(color.getR(), color.getG(), color.getB(), alpha);
        }

        linePoints[i].setColor(color.getR(), color.getG(), color.getB(), alpha);

        for (i = 0; i < lineAdditionalNodes.length; i++) {
            lineAdditionalNodes[i].setColor(color.getR(), color.getG(), color.getB(), alpha);
        }
    }

    public void setVisible(boolean visible) {
        for (int i = 0; i < lineParts.size(); i++) {
            lineParts.get(i).setVisible(visible);
        }
    }
}
