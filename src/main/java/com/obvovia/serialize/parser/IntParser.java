/*
 * Reads and writes primitive int fields through the ClassWrapper's int accessors. A member is
 * framed as the member-start byte, the field id, the INT ordinal, the value as four big-endian
 * bytes and the member-end byte. Reading starts at the value, after the caller has consumed
 * everything before it.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IntParser extends AbstractParser<Integer> {

    @Override
    protected ParserType getParserType() {
        return ParserType.INT;
    }

    @Override
    public Integer read(DataInput in, MarshallerBuffer buffer) throws IOException {
        return in.readInt();
    }

    @Override
    public void read(byte fieldAnnotationId, Class clazz, Object object, DataInput in, ClassWrapper classWrapper,
                     MarshallerBuffer buffer) throws IOException {
        // The value is stored with the primitive int setter, so the field is never set to null.
        classWrapper.setValueInt(fieldAnnotationId, in.readInt(), object);
        // read Command.MEMBER_END
        in.readByte();
        // Checkpoint and levelUp close the level ObjectParser opened with levelDown before calling
        // this method.
        if (buffer != null) {
            buffer.checkPoint();
            buffer.levelUp();
        }
    }

    @Override
    public void write(byte fieldAnnotationId, Class clazz, Object object, DataOutput out,
                      ClassWrapper classWrapper) throws IOException {
        // A primitive field is always written, so a zero is sent as four zero bytes rather than
        // omitted.
        int obj = classWrapper.getValueInt(fieldAnnotationId, object);
        // member start
        out.writeByte(5);
        out.writeByte(fieldAnnotationId);
        write(Integer.valueOf(obj), out);
        // member end
        out.writeByte(6);
    }

    @Override
    public void write(Integer value, DataOutput out) throws IOException {
        if (value != null) {
            // The INT ordinal is the type byte that checkFieldType or ListParser meets before the
            // four value bytes.
            out.writeByte(ParserType.INT.ordinal());
            out.writeInt(value.intValue());
        }
    }

}
