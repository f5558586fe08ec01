/*
 * Tracks nesting while marshalling as a doubly linked chain of MarshallerLevel objects that is
 * kept and reused. levelDown moves to the next level, fills it with the master field's data and
 * parser, counts the step in deep and calls the Checked callback. levelUp clears the current level
 * and steps back, so calls must pair. clear resets the position between runs.
 */
package com.obvovia.serialize.buffer;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.parser.AbstractParser;

public class MarshallerBuffer {
    private int deep;
    private int maxDeep = 10;
    private MarshallerLevel firstLevel = new MarshallerLevel();
    private MarshallerLevel currentLevel;
    private Checked checked;

    public MarshallerBuffer(Checked checked) {
        this.checked = checked;
    }

    /**
     * Reuses the existing next level when there is one, and creates and links a new level only at
     * the end of the chain, so repeated descents allocate nothing.
     */
    private MarshallerLevel getNextLevel() {
        MarshallerLevel marshallerLevel;
        if (currentLevel == null) {
            marshallerLevel = firstLevel;
        } else {
            marshallerLevel = currentLevel.getNextLevel();
            if (marshallerLevel == null) {
                marshallerLevel = new MarshallerLevel();
                marshallerLevel.setPreviousLevel(currentLevel);
                currentLevel.setNextLevel(marshallerLevel);
            }
        }
        return marshallerLevel;
    }

    public void checkPoint() {
        checked.onCheck();
    }

    /**
     * With maxDeep above zero, every level is cleared but keeps its links for reuse. At zero or
     * below, only the first level is cleared and the rest of the chain is dropped.
     */
    public void clear() {
        currentLevel = null;
        MarshallerLevel level = firstLevel;
        while(level != null) {
            level.clear();
            if(maxDeep <= 0) {
                level.setNextLevel(null);
                level = null;
            } else {
                level = level.getNextLevel();
            }
        }
    }

    public MarshallerLevel getCurrentLevel() {
        return currentLevel;
    }

    public void levelDown(AbstractParser parser, byte masterFieldId, Class masterAnnotationFieldType, Object masterObject, ClassWrapper masterClassWrapper) {
        MarshallerLevel marshallerLevel = getNextLevel();
        marshallerLevel.setMasterFieldId(masterFieldId);
        marshallerLevel.setMasterAnnotationFieldType(masterAnnotationFieldType);
        marshallerLevel.setMasterObject(masterObject);
        marshallerLevel.setMasterClassWrapper(masterClassWrapper);
        marshallerLevel.setParser(parser);
        this.currentLevel = marshallerLevel;
        deep++;
        checkPoint();
    }

    /**
     * Needs a current level from an earlier levelDown, or clear throws NullPointerException.
     * Leaving the first level sets currentLevel back to null.
     */
    public void levelUp() {
        deep--;
        currentLevel.clear();
        currentLevel = currentLevel.getPreviousLevel();
    }

    @Override
    public String toString() {
        return "MarshallerBuffer{" +
                "maxDeep=" + maxDeep +
                ", firstLevel=" + firstLevel +
                ", currentLevel=" + currentLevel +
                ", checked=" + checked +
                '}';
    }
}
