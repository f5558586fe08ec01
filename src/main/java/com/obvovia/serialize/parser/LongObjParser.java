package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 类说明: 参照IntParser（ 非基本类型）
 */
public class LongObjParser extends AbstractParser<Long> {

    @Override
    protected ParserType getParserType() {
        return ParserType.LONG_OBJ;
    }

    @Override
    public Long read(DataInput in, MarshallerBuffer buffer) throws IOException {
        return in.readLong();
    }

    @Override
    public void read(byte fieldAnnotationId, Class clazz, Object object, DataInput in, ClassWrapper classWrapper,
                     MarshallerBuffer buffer) throws IOException {
        // The eight-byte long follows the LONG_OBJ tag (10). The member-end byte after it is
        // consumed.
        classWrapper.setValueObject(fieldAnnotationId, in.readLong(), object);
        // read Command.MEMBER_END
        in.readByte();
        // Records progress before leaving the level ObjectParser entered for this field.
        if (buffer != null) {
            buffer.checkPoint();
            buffer.levelUp();
        }
    }

    @Override
    public void write(byte fieldAnnotationId, Class clazz, Object object, DataOutput out,
                      ClassWrapper classWrapper) throws IOException {
        Long obj = (Long) classWrapper.getValueObject(fieldAnnotationId, object);
        // A null field is left out of the stream, so reading leaves the field as the created
        // object had it.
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
    public void write(Long value, DataOutput out) throws IOException {
        if (value != null) {
            out.writeByte(ParserType.LONG_OBJ.ordinal());
            out.writeLong(value.longValue());
        }
    }

}
