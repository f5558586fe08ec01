package com.obvovia.serialize;

/**
 * Accessor for one entity class: creates instances and reads or writes a member by its @Member id.
 * The last argument of each accessor is the target object.
 */
public interface ClassWrapper<T> {
    T create();

    boolean getValueBool(byte id, Object object);

    byte getValueB(byte id, Object object);

    short getValueShort(byte id, Object object);

    int getValueInt(byte id, Object object);

    long getValueL(byte id, Object object);

    float getValueF(byte id, Object object);

    Object getValueObject(byte id, Object object);

    void setValueBool(byte id, boolean value, Object object);

    void setValueB(byte id, byte value, Object object);

    void setValueShort(byte id, short value, Object object);

    void setValueInt(byte id, int value, Object object);

    void setValueL(byte id, long value, Object object);

    void setValueF(byte id, float value, Object object);

    void setValueObject(byte id, Object value, Object object);
}
