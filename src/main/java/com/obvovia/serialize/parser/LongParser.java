package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LongParser extends AbstractParser<Long> {

    @Override
    protected ParserType getParserType() {
        return ParserType.LONG;
    }

    @Override
    public Long read(DataInput in, MarshallerBuffer buffer) throws IOException {
        return in.readLong();
    }

    @Override
    public void read(byte fieldAnnotationId, Class clazz, Object object, DataInput in, ClassWrapper classWrapper,
                     MarshallerBuffer buffer) throws IOException {
        // The value is stored through the primitive setter. The member-end byte is consumed
        // without checking its value.
        classWrapper.setValueL(fieldAnnotationId, in.readLong(), object);
        // read Command.MEMBER_END
        in.readByte();
        if (buffer != null) {
            buffer.checkPoint();
            buffer.levelUp();
        }
    }

    @Override
    public void write(byte fieldAnnotationId, Class clazz, Object object, DataOutput out,
                      ClassWrapper classWrapper) throws IOException {
        // Always written, zero included: 05, id, tag 9, eight bytes, 06, which is 12 bytes per
        // member.
        long obj = classWrapper.getValueL(fieldAnnotationId, object);
        // member start
        out.writeByte(5);
        out.writeByte(fieldAnnotationId);
        write(Long.valueOf(obj), out);
        // member end
        out.writeByte(6);
    }

    @Override
    public void write(Long value, DataOutput out) throws IOException {
        if (value != null) {
            // Tag 9 is LONG's ordinal. LongObjParser data carries 10 here.
            out.writeByte(ParserType.LONG.ordinal());
            out.writeLong(value.longValue());
        }
    }

}
