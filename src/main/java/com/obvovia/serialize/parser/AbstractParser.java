/*
 * Base class for the per-type parsers. Each parser has a field form, which reads a value into a
 * field through ClassWrapper and writes it framed with its field index. It also has a single-value
 * form, which reads or writes a bare value. Each parser names its ParserType, whose ordinal is the
 * type tag on the wire.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.IllegalDataException;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

public abstract class AbstractParser<T> {
    /**
     * The logger is named after the runtime subclass, not AbstractParser.
     */
    protected Logger logger = Logger.getLogger(this.getClass().getName());

    public abstract void read(byte annotationFieldIndex, Class annotationFieldClass, Object masterObject, DataInput in,
                              ClassWrapper classWrapper, MarshallerBuffer marshallerBuffer)
            throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException;

    public abstract T read(DataInput in, MarshallerBuffer marshaller)
            throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException;

    protected abstract ParserType getParserType();

    public abstract void write(byte idx, Class c, Object object, DataOutput out, ClassWrapper classWrapper) throws IOException;

    public abstract void write(T object, DataOutput out) throws IOException;

    /**
     * Reads one byte and throws IllegalDataException unless it equals this parser's ParserType
     * ordinal. The byte is consumed whether or not it matches.
     */
    public void checkFieldType(DataInput in) throws IOException {
        byte fieldType = in.readByte();
        ParserType type = getParserType();
        if(fieldType != type.ordinal()) {
            throw new IllegalDataException(String.format("Illegal %s fieldType in %s  classId: %s", fieldType, getClass().getName(), getClazzId()));
        }
    }

    /**
     * Returns 0 unless a subclass overrides it, as CustomMarshaller does with its Entity id.
     */
    public byte getClazzId() {
        return 0;
    }

    public void initialize() {

    }
}
