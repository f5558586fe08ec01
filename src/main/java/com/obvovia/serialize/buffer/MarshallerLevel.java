/*
 * Holds the state of one nesting level: the parser in use, the master object, field id, field type
 * and class wrapper, the object being built, two list counters and five read-progress flags.
 * Levels link both ways and are reused. clear resets the per-use state but keeps the links and the
 * last stored object.
 */
package com.obvovia.serialize.buffer;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.parser.AbstractParser;

public class MarshallerLevel {
    /**
     * Set by MarshallerBuffer.levelDown together with the four master fields, and set to null by
     * clear.
     */
    protected AbstractParser parser;
    /**
     * Both list counters start at 0, and clear sets them back to 0.
     */
    protected int listSize;
    protected int listAddedSize;
    protected byte masterFieldId;
    protected Class masterAnnotationFieldType;
    protected Object masterObject;
    protected ClassWrapper masterClassWrapper;
    protected Object object;
    /**
     * Unlike object, clear leaves this alone, so after a level is finished getLastStoredObject
     * still returns the last value passed to setObject.
     */
    protected Object lastStoredObject;

    /**
     * All five flags start false and clear sets them back to false, so a reused level starts with
     * none set.
     */
    protected boolean readStartEntity;
    protected boolean readEndEntity;
    protected boolean readStartMember;
    protected boolean readEndMember;
    protected boolean readFieldType;

    /**
     * clear never touches these links, which lets MarshallerBuffer keep and reuse the chain.
     */
    protected MarshallerLevel previousLevel;
    protected MarshallerLevel nextLevel;

    /**
     * Resets everything except lastStoredObject and the two links, and sets masterFieldId back to
     * 0.
     */
    public void clear() {
        parser = null;
        listSize = 0;
        listAddedSize = 0;
        object = null;
        masterFieldId = 0;
        masterAnnotationFieldType = null;
        masterObject = null;
        masterClassWrapper = null;
        readStartEntity = false;
        readEndEntity = false;
        readStartMember = false;
        readEndMember = false;
        readFieldType = false;
    }

    public Object getLastStoredObject() {
        return lastStoredObject;
    }

    public int getListAddedSize() {
        return listAddedSize;
    }

    public int getListSize() {
        return listSize;
    }

    public Class getMasterAnnotationFieldType() {
        return masterAnnotationFieldType;
    }

    public ClassWrapper getMasterClassWrapper() {
        return masterClassWrapper;
    }

    public byte getMasterFieldId() {
        return masterFieldId;
    }

    public Object getMasterObject() {
        return masterObject;
    }

    /**
     * Null at the end of the chain; MarshallerBuffer then creates a new level and links it here.
     */
    public MarshallerLevel getNextLevel() {
        return nextLevel;
    }

    public Object getObject() {
        return object;
    }

    public AbstractParser getParser() {
        return parser;
    }

    /**
     * Null for the first level, so leaving that level returns MarshallerBuffer to having no
     * current level.
     */
    public MarshallerLevel getPreviousLevel() {
        return previousLevel;
    }

    public boolean isReadEndEntity() {
        return readEndEntity;
    }

    public boolean isReadEndMember() {
        return readEndMember;
    }

    public boolean isReadFieldType() {
        return readFieldType;
    }

    public boolean isReadStartEntity() {
        return readStartEntity;
    }

    public boolean isReadStartMember() {
        return readStartMember;
    }

    public void setListAddedSize(int listAddedSize) {
        this.listAddedSize = listAddedSize;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public void setMasterAnnotationFieldType(Class masterAnnotationFieldType) {
        this.masterAnnotationFieldType = masterAnnotationFieldType;
    }

    public void setMasterClassWrapper(ClassWrapper masterClassWrapper) {
        this.masterClassWrapper = masterClassWrapper;
    }

    public void setMasterFieldId(byte masterFieldId) {
        this.masterFieldId = masterFieldId;
    }

    public void setMasterObject(Object masterObject) {
        this.masterObject = masterObject;
    }

    public void setNextLevel(MarshallerLevel nextLevel) {
        this.nextLevel = nextLevel;
    }

    /**
     * Also records the value in lastStoredObject, which outlives clear; setObject(null) empties
     * both fields.
     */
    public void setObject(Object object) {
        this.object = object;
        this.lastStoredObject = object;
    }

    public void setParser(AbstractParser parser) {
        this.parser = parser;
    }

    public void setPreviousLevel(MarshallerLevel previousLevel) {
        this.previousLevel = previousLevel;
    }

    public void setReadEndEntity(boolean readEndEntity) {
        this.readEndEntity = readEndEntity;
    }

    public void setReadEndMember(boolean readEndMember) {
        this.readEndMember = readEndMember;
    }

    public void setReadFieldType(boolean readFieldType) {
        this.readFieldType = readFieldType;
    }

    public void setReadStartEntity(boolean readStartEntity) {
        this.readStartEntity = readStartEntity;
    }

    public void setReadStartMember(boolean readStartMember) {
        this.readStartMember = readStartMember;
    }

    @Override
    public String toString() {
        return "MarshallerLevel{" +
                "parser=" + parser +
                ", listSize=" + listSize +
                ", listAddedSize=" + listAddedSize +
                ", masterFieldId=" + masterFieldId +
                ", masterAnnotationFieldType=" + masterAnnotationFieldType +
                ", masterObject=" + masterObject +
                ", masterClassWrapper=" + masterClassWrapper +
                ", object=" + object +
                ", lastStoredObject=" + lastStoredObject +
                ", readStartEntity=" + readStartEntity +
                ", readEndEntity=" + readEndEntity +
                ", readStartMember=" + readStartMember +
                ", readEndMember=" + readEndMember +
                ", readFieldType=" + readFieldType +
                '}';
    }
}
