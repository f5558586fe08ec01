/*
 * Cycles through winning lines one at a time after the reels stop with a positive last win. Each
 * line's alpha follows the blink value changer while the marked symbols inflate; when a blink
 * finishes, the next entry starts, wrapping to the first. blinkLines and blinkLinesSymbols are
 * parallel arrays read at blinkLineIndex, and -1 means nothing is blinking. An entry of 255 or -1
 * has no line, and its bits then pick symbols across the whole field. A spin or hide stops the
 * cycle and hides every line.
 */
package com.talbevan.casinosdk.screeen.slot.line;

import com.talbevan.casinosdk.Screen;
import com.talbevan.casinosdk.SlotGame;
import com.talbevan.casinosdk.common.MeasureRect;
import com.talbevan.casinosdk.common.blink.BlinkValueChanger;
import com.talbevan.casinosdk.common.blink.BlinkValueListener;
import com.talbevan.casinosdk.game.SlotGameListener;
import com.talbevan.casinosdk.game.SymbolSprite;
import com.talbevan.casinosdk.screeen.slot.SlotPanel;
import com.talbevan.casinosdk.screeen.slot.wheel.SlotMachineListener;
import com.talbevan.casinosdk.screeen.slot.wheel.holder.SpriteInflater;

import org.andengine.b.b.c;
import org.andengine.c.a_2;

public class BlinkLinesContainer extends LinesContainer implements BlinkValueListener, SlotGameListener, SlotMachineListener, c {

    /**
     * The blink changer and every symbol inflater are given the same count and period.
     */
    private static final int BLINK_COUNT = 2;
    private static final float BLINK_TIME = 1f;

    private int[] blinkLines;
    private int blinkLineIndex;
    private int[] blinkLinesSymbols;
    private SlotGame slotGame;
    private BlinkValueChanger blinkValueChanger = new BlinkValueChanger();
    private SlotPanel slotPanel;

    public BlinkLinesContainer(Screen screen, a_2 parent, MeasureRect measureRect, int columnCount, int rowCount) {
        super(screen, parent, measureRect, columnCount, rowCount);

        blinkValueChanger.setCount(BLINK_COUNT);
        blinkValueChanger.setOnePeriodTime(BLINK_TIME);

        blinkLineIndex = -1;

        blinkValueChanger.setBlinkValueListener(this);

        // Registered as an update handler, though onUpdate does nothing.
        parent.registerUpdateHandler(this);

        blinkValueChanger.setParent(parent);
    }

    /**
     * Hides the previous line, advances the index modulo the array length and restarts the blink;
     * with three entries, index 2 wraps back to 0.
     */
    private void nextBlinkLine() {
        if (blinkLineIndex >= 0) {
            int previousLine = blinkLines[blinkLineIndex];
            if (previousLine != 255 && previousLine != -1) {
                lines[previousLine].setAlpha(0);
                lines[previousLine].setVisible(false);
            }
        }
        blinkLineIndex++;
        blinkLineIndex %= blinkLines.length;

        // Restarting the changer makes onChangeBlinkValue drive the alpha and onFinishBlink call
        // this method again, so the cycle runs on by itself.
        blinkValueChanger.start();

        int currentLine = blinkLines[blinkLineIndex];
        if (currentLine != 255 && currentLine != -1) {
            lines[currentLine].setVisible(true);
        }

        // Symbols are inflated even for entries that have no line.
        startSymbolBlink(currentLine, blinkLinesSymbols[blinkLineIndex]);
    }

    private void restorePreviousSymbols() {
    }

    /**
     * A new inflater is made for each symbol on every blink.
     */
    private void startInflatingSymbol(SymbolSprite symbolSprite) {
        SpriteInflater spriteInflater = new SpriteInflater();
        spriteInflater.setCount(BLINK_COUNT);
        spriteInflater.setOnePeriodTime(BLINK_TIME);
        spriteInflater.setParent(symbolSprite);
        spriteInflater.start();
    }

    private void startSymbolBlink(int currentLine, int currentSymbols) {
        if (currentLine == 255 || currentLine == -1) {
            // no line: the bits mark symbols over the whole 5x3 field, three bits per column
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 3; j++) {
                    // Bit i·3 + j marks column i, row j; for example, bit 7 is column 2, row 1.
                    // Holder rows are asked for one higher than field rows.
                    if ((currentSymbols >> i * 3 + j & 1) == 1) {
                        startInflatingSymbol(slotPanel.getSymbolSpriteHolder(i, j + 1).getSymbolSprite());
                    }
                }
            }
        } else {
            int[] lineRows = lines[currentLine].getPosition();

            // one bit per column of the line
            for (int column = 0; column < lineRows.length; column++) {
                // One bit per column along the line; 0b00111 lights the symbols of the first three
                // columns at the line's rows.
                if ((currentSymbols >> column & 1) == 1) {
                    startInflatingSymbol(slotPanel.getSymbolSpriteHolder(column, lineRows[column] + 1).getSymbolSprite());
                }
            }
        }
    }

    /**
     * Replaces both arrays and restarts from the first entry; symbols must be at least as long as
     * blinkLines, because both are read with the same index.
     */
    public synchronized void blinkLines(int[] blinkLines, int[] symbols) {
        this.blinkLines = blinkLines;
        this.blinkLinesSymbols = symbols;
        blinkLineIndex = -1;
        if (blinkLines != null && blinkLines.length > 0) {
            nextBlinkLine();
        }
    }

    @Override
    public void hide() {
        stopBlink();
    }

    /**
     * Attaches every line's parts to the parent, hidden; lines only become visible through
     * nextBlinkLine.
     */
    public void initialize() {
        for (int i = 0; i < lines.length; i++) {
            Line line = lines[i];
            line.setVisible(false);
            line.attachToSprite(parent);
        }
    }

    @Override
    public void onChangeBlinkValue(float value) {
        // Values that arrive after stopBlink, when the index is -1, are ignored.
        if (blinkLineIndex >= 0) {
            int currentLine = blinkLines[blinkLineIndex];
            if (currentLine != 255 && currentLine != -1) {
                lines[currentLine].setAlpha(value);
            }
        }
    }

    @Override
    public void onFinishBlink() {
        nextBlinkLine();
    }

    @Override
    public void onMachineStop() {
        // Only a positive last win blinks; the win line values index into lines.
        if (slotGame.getWin().getLastWin() > 0) {
            blinkLines(slotGame.getWin().getWinLines(), slotGame.getWin().getLightSymbols());
        }
    }

    @Override
    public void onSpin() {
        super.onSpin();
        hide();

        stopBlink();
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {

    }

    @Override
    public void reset() {

    }

    public void setSlotGame(SlotGame slotGame) {
        this.slotGame = slotGame;
    }

    public void setSlotPanel(SlotPanel slotPanel) {
        this.slotPanel = slotPanel;
    }

    @Override
    public void show() {
        // Lines are shown only by the blink cycle, never directly.
        throw new UnsupportedOperationException("Operation is not supported");
    }

    public void stopBlink() {
        // Setting -1 first makes later blink values a no-op, and the next nextBlinkLine call skips
        // hiding a previous line.
        blinkLineIndex = -1;
        blinkValueChanger.reset();
        for (int i = 0; i < lines.length; i++) {
            lines[i].setVisible(false);
        }
    }
}
