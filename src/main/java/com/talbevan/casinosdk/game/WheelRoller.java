/*
 * Steps a reel's current position backward through a Wheel's symbol ids and decides when the spin
 * may end. Stepping ends only when the stop position is validated, a stop is requested and the
 * current position equals the wheel's position. changeNeedStop(true) first moves the current
 * position to the wheel's position plus the stop shift. Flags and position are volatile and are
 * changed in synchronized methods. setWheel must be called before any position method.
 */
package com.talbevan.casinosdk.game;

import com.talbevan.casinosdk.screeen.slot.wheel.SlotWheelPanel;
import com.talbevan.casinosdk.screeen.slot.wheel.SlotWheelUpdateHandler;

public class WheelRoller {
    private int positionsShiftIndexToStop;
    private volatile int currentPosition;
    private volatile boolean stopPositionValidated;
    private volatile boolean needStop;

    private Wheel wheel;
    private SlotWheelPanel slotWheelPanel;
    private SlotWheelUpdateHandler updateHandler;

    /**
     * Wraps a position into 0..size-1. Example with size 10: 23 → 3, -1 → 9. Negatives get a
     * single size added, so inputs from -size upward come out in range.
     */
    private int correctPosition(int position) {
        int wheelSize = wheel.getSymbolIds().length;
        if (position >= wheelSize) {
            position = position % wheelSize;
        } else if (position < 0) position = position + wheelSize;
        return position;
    }

    /**
     * Moves one step backward with wrap-around. Example with size 10: 0 → 9.
     */
    synchronized private void incCurrentPosition() {
        currentPosition = correctPosition(--currentPosition);
    }

    /**
     * Not wrapped here; the first step wraps it. Example with size 10, wheel position 4, shift 3:
     * current 7 → 6, 5, 4, so three steps reach the stop. With shift 0 or 10 the reel needs a full
     * ten steps.
     */
    private void setCurrentPositionForFinishing() {
        currentPosition = wheel.getPosition() + positionsShiftIndexToStop;
    }

    synchronized public void changeNeedStop(boolean needStop) {
        this.needStop = needStop;
        if (needStop) setCurrentPositionForFinishing();
    }

    /**
     * Reads two positions behind the current one. Example with size 10: current 1 → index 9.
     */
    public int getNextSymbolId() {
        int position = correctPosition(currentPosition - 2);
        return wheel.getSymbolIds()[position];
    }

    public int getSymbolIdWithShift(int shift) {
        int position = correctPosition(currentPosition + shift);
        return wheel.getSymbolIds()[position];
    }

    /**
     * True until all three stop conditions hold at once.
     */
    public boolean hasNext() {
        return !stopPositionValidated || !needStop || currentPosition != wheel.getPosition();
    }

    /**
     * Steps only while more steps remain, and reports whether more remain after this one. In the
     * example above, the third call returns false.
     */
    public boolean next() {
        if (hasNext()) {
            incCurrentPosition();
        }
        return hasNext();
    }

    public void setPositionsShiftIndexToStop(int positionsShiftIndexToStop) {
        this.positionsShiftIndexToStop = positionsShiftIndexToStop;
    }

    public void setSlotWheelPanel(SlotWheelPanel slotWheelPanel) {
        this.slotWheelPanel = slotWheelPanel;
    }

    synchronized public void setStopPositionValidated(boolean stopPositionValidated) {
        this.stopPositionValidated = stopPositionValidated;
    }

    public void setUpdateHandler(SlotWheelUpdateHandler updateHandler) {
        this.updateHandler = updateHandler;
    }

    public void setWheel(Wheel wheel) {
        this.wheel = wheel;
    }

}
