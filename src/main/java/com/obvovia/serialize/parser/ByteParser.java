/*
 * Carries a primitive byte field through ClassWrapper's byte accessors. The value is always
 * written, 0 included, as 5, index, BYTE tag, value, 6.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ByteParser extends AbstractParser<Byte> {

    @Override
    public void read(byte annotationFieldIndex, Class annotationFieldClass, Object masterObject, DataInput in, ClassWrapper classWrapper, MarshallerBuffer marshallerBuffer)
            throws IOException {
        // The value is read directly, so the BYTE tag must be consumed first; the next readByte
        // takes the closing 6.
        classWrapper.setValueB(annotationFieldIndex, in.readByte(), masterObject);
        in.readByte();
        if (marshallerBuffer != null) {
            // With a buffer, the check callback runs before levelUp.
            marshallerBuffer.checkPoint();
            marshallerBuffer.levelUp();
        }
    }

    @Override
    public Byte read(DataInput in, MarshallerBuffer marshaller) throws IOException {
        return in.readByte();
    }

    @Override
    protected ParserType getParserType() {
        return ParserType.BYTE;
    }

    public ByteParser() {

    }

    @Override
    public void write(byte idx, Class authorizedBy, Object object, DataOutput out, ClassWrapper classWrapper) throws IOException {
        byte x = classWrapper.getValueB(idx, object);
        out.writeByte(5);
        out.writeByte(idx);
        // Autoboxing x means the null check in the single-value write always passes.
        this.write(x, out);
        out.writeByte(6);
    }

    @Override
    public void write(Byte object, DataOutput out) throws IOException {
        if (object != null) {
            out.writeByte(ParserType.BYTE.ordinal());
            out.writeByte(object);
        }
    }

}
