/*
 * Base class for hand-written marshallers of one class that carries the Entity annotation, whose
 * id becomes this parser's class id. Subclasses supply readObject and writeObject for the payload.
 * This class adds the CUSTOM type tag, the 5, index, 6 field framing and the buffer steps.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.Entity;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class CustomMarshaller<T> extends AbstractParser<T> {

    private Class<T> clazz;
    private byte clazzId;

    public CustomMarshaller(Class<T> clazz) {
        this.clazz = clazz;
        // initialize runs inside this constructor, so a subclass override runs before that
        // subclass's own field initializers.
        initialize();
    }

    public Class<T> getClazz() {
        return clazz;
    }

    @Override
    public byte getClazzId() {
        return clazzId;
    }

    @Override
    public void read(byte annotationFieldIndex, Class annotationFieldClass, Object masterObject, DataInput in, ClassWrapper classWrapper, MarshallerBuffer marshallerBuffer) throws IOException {
        T v = readObject(in);
        classWrapper.setValueObject(annotationFieldIndex, v, masterObject);
        in.readByte();
        if(marshallerBuffer != null) {
            marshallerBuffer.checkPoint();
            marshallerBuffer.levelUp();
        }
    }

    @Override
    public T read(DataInput in, MarshallerBuffer marshaller) throws IOException {
        // Skips the CUSTOM tag that write(T) puts before the payload; the field read starts at the
        // payload instead.
        in.readByte();
        return readObject(in);
    }

    @Override
    protected ParserType getParserType() {
        return ParserType.CUSTOM;
    }

    @Override
    public void write(byte idx, Class authorizedBy, Object object, DataOutput out, ClassWrapper classWrapper) throws IOException {
        Object v = classWrapper.getValueObject(idx, object);
        if (v != null) {
            out.writeByte(5);
            out.writeByte(idx);
            this.write((T) v, out);
            out.writeByte(6);
        }
    }

    @Override
    public void initialize() {
        super.initialize();
        // getAnnotation returns null for a class without Entity, so this line throws
        // NullPointerException and the constructor fails.
        clazzId = clazz.getAnnotation(Entity.class).id();
    }

    /**
     * These methods declare no IOException, so subclasses must wrap checked stream errors in
     * unchecked ones.
     */
    protected abstract T readObject(DataInput in);

    protected abstract void writeObject(DataOutput out, T object);

    @Override
    public void write(T object, DataOutput out) throws IOException {
        if (object != null) {
            out.writeByte(ParserType.CUSTOM.ordinal());
            writeObject(out, object);
        }
    }

}
