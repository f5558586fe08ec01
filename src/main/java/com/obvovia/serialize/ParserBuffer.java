/*
 * Holds the class id and object produced by one read; reset clears them to null and id 0.
 * checkpoint forwards to the read context, so setReadContext must come first. getObject(Class)
 * casts unchecked, so a wrong type fails only where the result is assigned.
 */
package com.obvovia.serialize;

public class ParserBuffer {
    protected byte classId;
    protected Object object;
    private ReadContext readContext;

    public void checkpoint() {
        readContext.readCheckpoint();
    }

    public byte getClassId() {
        return classId;
    }

    public Object getObject() {
        return object;
    }

    public <CT> CT getObject(Class<CT> accessedClass) {
        return (CT) object;
    }

    public void reset() {
        object = null;
        classId = 0x0;
    }

    public void setClassId(byte classId) {
        this.classId = classId;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setReadContext(ReadContext readContext) {
        this.readContext = readContext;
    }
}
