/*
 * Reads and writes nullable Integer fields through the ClassWrapper's object accessors. A non-null
 * field is framed as the member-start byte, the field id, the INTEGER ordinal, four big-endian
 * value bytes and the member-end byte. A null field emits nothing, so the reader never assigns it.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 类说明: 参照IntParser（ 非基本类型）
 */
public class IntegerParser extends AbstractParser<Integer> {

    @Override
    protected ParserType getParserType() {
        return ParserType.INTEGER;
    }

    @Override
    public Integer read(DataInput in, MarshallerBuffer buffer) throws IOException {
        return in.readInt();
    }

    @Override
    public void read(byte fieldAnnotationId, Class clazz, Object object, DataInput in, ClassWrapper classWrapper,
                     MarshallerBuffer buffer) throws IOException {
        // readInt's result is boxed to Integer before the object setter stores it.
        classWrapper.setValueObject(fieldAnnotationId, in.readInt(), object);
        // read Command.MEMBER_END
        in.readByte();
        // With a buffer, the member is checkpointed as done and the level opened for it by
        // ObjectParser is left.
        if (buffer != null) {
            buffer.checkPoint();
            buffer.levelUp();
        }
    }

    @Override
    public void write(byte fieldAnnotationId, Class clazz, Object object, DataOutput out,
                      ClassWrapper classWrapper) throws IOException {
        Integer obj = (Integer) classWrapper.getValueObject(fieldAnnotationId, object);
        // Omitting null keeps the field id out of the stream entirely, so the reader has nothing
        // to assign for this field.
        if (obj != null) {
            // member start
            out.writeByte(5);
            out.writeByte(fieldAnnotationId);
            write(obj, out);
            // member end
            out.writeByte(6);
        }
    }

    @Override
    public void write(Integer value, DataOutput out) throws IOException {
        if (value != null) {
            // INTEGER's ordinal differs from INT's, although both carry the same four-byte
            // payload.
            out.writeByte(ParserType.INTEGER.ordinal());
            out.writeInt(value.intValue());
        }
    }

}
