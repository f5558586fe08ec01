/*
 * Reads and writes nullable Float fields of an entity in the tagged binary format the other
 * parsers share. A field goes out as the member-start byte, the field id, the FLOAT_OBJ ordinal,
 * the four float bytes and the member-end byte, and a null field writes nothing at all. Reading
 * starts at the value, after the caller has consumed the bytes before it.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 *类说明: 参照IntParser（ 非基本类型）
 */
public class FloatObjParser extends AbstractParser<Float> {

    @Override
    protected ParserType getParserType() {
        return ParserType.FLOAT_OBJ;
    }

    @Override
    public Float read(DataInput in, MarshallerBuffer buffer) throws IOException {
        // Reads only the four value bytes; ListParser consumes the element's type byte before it
        // calls this.
        return in.readFloat();
    }

    @Override
    public void read(byte fieldAnnotationId, Class clazz, Object object, DataInput in, ClassWrapper classWrapper,
                     MarshallerBuffer buffer) throws IOException {
        // The float is boxed and stored through the object setter, unlike FloatParser, which uses
        // the primitive setter.
        classWrapper.setValueObject(fieldAnnotationId, in.readFloat(), object);
        // read member end
        in.readByte();
        // A checkpoint after the member is fully consumed, then levelUp, leaves the level that
        // ObjectParser entered with levelDown for this member.
        if (buffer != null) {
            buffer.checkPoint();
            buffer.levelUp();
        }
    }

    @Override
    public void write(byte fieldAnnotationId, Class clazz, Object object, DataOutput out,
                      ClassWrapper classWrapper) throws IOException {
        Float obj = (Float) classWrapper.getValueObject(fieldAnnotationId, object);
        // A null field is skipped entirely, so a reader never sees this field id and never assigns
        // the field.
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
    public void write(Float value, DataOutput out) throws IOException {
        // A null value writes no type byte; ListParser refuses null elements before it gets here.
        if (value != null) {
            out.writeByte(ParserType.FLOAT_OBJ.ordinal());
            out.writeFloat(value.floatValue());
        }
    }

}
