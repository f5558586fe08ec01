/*
 * Reads and writes primitive float fields through the ClassWrapper's float accessors. It uses the
 * same framing as FloatObjParser: member-start byte, field id, FLOAT ordinal, four float bytes,
 * member-end byte. Because a primitive always has a value, the member is written every time.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class FloatParser extends AbstractParser<Float> {

    @Override
    protected ParserType getParserType() {
        return ParserType.FLOAT;
    }

    @Override
    public Float read(DataInput in, MarshallerBuffer buffer) throws IOException {
        return in.readFloat();
    }

    @Override
    public void read(byte fieldAnnotationId, Class clazz, Object object, DataInput in, ClassWrapper classWrapper,
                     MarshallerBuffer buffer) throws IOException {
        // The primitive setter takes the unboxed float, so the field never receives null.
        classWrapper.setValueF(fieldAnnotationId, in.readFloat(), object);
        // read Command.MEMBER_END
        in.readByte();
        // Checkpoint before levelUp, so the buffer records this member as finished before control
        // returns to the enclosing object's level.
        if (buffer != null) {
            buffer.checkPoint();
            buffer.levelUp();
        }
    }

    @Override
    public void write(byte fieldAnnotationId, Class clazz, Object object, DataOutput out,
                      ClassWrapper classWrapper) throws IOException {
        // No null check is needed; even 0.0f produces the full member.
        float value = classWrapper.getValueF(fieldAnnotationId, object);
        // member start
        out.writeByte(5);
        out.writeByte(fieldAnnotationId);
        write(Float.valueOf(value), out);
        // member end
        out.writeByte(6);
    }

    @Override
    public void write(Float value, DataOutput out) throws IOException {
        if (value != null) {
            // FLOAT and FLOAT_OBJ have different ordinals, so the type byte tells a reader which
            // of the two parsers wrote the value.
            out.writeByte(ParserType.FLOAT.ordinal());
            out.writeFloat(value.floatValue());
        }
    }

}
