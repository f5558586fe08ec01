/*
 * Carries a primitive boolean field through ClassWrapper's boolean accessors. The value can't be
 * null, so write always emits five bytes: 5, index, BOOLEAN tag, 1 or 0, 6.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class BooleanParser extends AbstractParser<Boolean> {


    public BooleanParser() {
    }

    @Override
    public void read(byte annotationFieldIndex, Class annotationFieldClass, Object masterObject, DataInput in, ClassWrapper classWrapper, MarshallerBuffer marshallerBuffer) throws IOException {
        // Reads the value byte directly, so the BOOLEAN tag must be consumed before this call; the
        // next readByte takes the closing 6.
        classWrapper.setValueBool(annotationFieldIndex, in.readBoolean(), masterObject);
        in.readByte();
        if(marshallerBuffer != null) {
            marshallerBuffer.checkPoint();
            marshallerBuffer.levelUp();
        }
    }

    @Override
    public Boolean read(DataInput in, MarshallerBuffer marshaller) throws IOException {
        return in.readBoolean();
    }

    @Override
    protected ParserType getParserType() {
        return ParserType.BOOLEAN;
    }

    @Override
    public void write(byte idx, Class authorizedBy, Object object, DataOutput out, ClassWrapper classWrapper) throws IOException {
        boolean x = classWrapper.getValueBool(idx, object);
        out.writeByte(5);
        out.writeByte(idx);
        // x is autoboxed, so the null check in the single-value write never skips it here.
        this.write(x, out);
        out.writeByte(6);
    }


    @Override
    public void write(Boolean object, DataOutput out) throws IOException {
        if (object != null) {
            out.writeByte(ParserType.BOOLEAN.ordinal());
            out.writeBoolean(object);
        }
    }



}
