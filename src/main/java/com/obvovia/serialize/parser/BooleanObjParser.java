/*
 * Carries a Boolean field as its type tag plus the one byte from writeBoolean. A null field writes
 * nothing, not even its index.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class BooleanObjParser extends AbstractParser<Boolean> {

    @Override
    public void read(byte annotationFieldIndex, Class annotationFieldClass, Object masterObject, DataInput in, ClassWrapper classWrapper, MarshallerBuffer marshallerBuffer) throws IOException {
        boolean b = in.readBoolean();
        // Autoboxes the value that was read, so the field always gets a non-null Boolean.
        classWrapper.setValueObject(annotationFieldIndex, b, masterObject);
        // Consumes the closing 6 before the buffer steps back a level.
        in.readByte();
        if(marshallerBuffer != null) {
            marshallerBuffer.checkPoint();
            marshallerBuffer.levelUp();
        }
    }

    @Override
    public Boolean read(DataInput in, MarshallerBuffer marshaller) throws IOException {
        // Like the field read, this expects the type tag to be consumed already.
        return in.readBoolean();
    }

    @Override
    protected ParserType getParserType() {
        return ParserType.BOOLEAN_OBJ;
    }

    public BooleanObjParser() {
    }

    @Override
    public void write(byte idx, Class authorizedBy, Object object, DataOutput out, ClassWrapper classWrapper) throws IOException {
        Boolean v = (Boolean) classWrapper.getValueObject(idx, object);
        if (v != null) {
            out.writeByte(5);
            out.writeByte(idx);
            this.write(v, out);
            out.writeByte(6);
        }
    }

    @Override
    public void write(Boolean object, DataOutput out) throws IOException {
        if (object != null) {
            out.writeByte(ParserType.BOOLEAN_OBJ.ordinal());
            out.writeBoolean(object);
        }
    }

}
