/*
 * Carries enum fields as their ordinal: 5, index, ENUM tag, a four-byte int, 6, eight bytes in
 * all. A null field writes nothing. Because only the ordinal is stored, reordering or inserting
 * constants changes what old data reads as. The single-value forms throw
 * UnsupportedOperationException, so this parser handles enums only as fields.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.logging.Level;

public class EnumParser extends AbstractParser<Enum> {

    public EnumParser() {
    }

    @Override
    public void read(byte annotationFieldIndex, Class annotationFieldClass, Object masterObject, DataInput in, ClassWrapper classWrapper, MarshallerBuffer marshallerBuffer) throws IOException {
        int ord = in.readInt();

        try {
            // The declared field class supplies the constants. A class that is not an enum gives
            // null here, and indexing it then throws NullPointerException.
            Enum[] v = (Enum[]) annotationFieldClass.getEnumConstants();
            // An ordinal below 0, or not less than the constant count (such as 3 for an enum of
            // three constants), throws ArrayIndexOutOfBoundsException.
            Enum vv = v[ord];
            classWrapper.setValueObject(annotationFieldIndex, vv, masterObject);
            in.readByte();
            if(marshallerBuffer != null) {
                marshallerBuffer.checkPoint();
                marshallerBuffer.levelUp();
            }
        } catch (NullPointerException e) {
            // Both failures are logged with the type, the owning object and the ordinal, and then
            // rethrown unchanged.
            logger.log(Level.SEVERE, "type="+annotationFieldClass+" object="+masterObject+" ordinal="+ord);
            throw e;
        } catch (ArrayIndexOutOfBoundsException e) {
            logger.log(Level.SEVERE, "type="+annotationFieldClass+" object="+masterObject+" ordinal="+ord);
            throw e;
        }
    }

    @Override
    public Enum read(DataInput in, MarshallerBuffer marshaller) {
        throw new UnsupportedOperationException("read enum is not supported");
    }

    @Override
    protected ParserType getParserType() {
        return ParserType.ENUM;
    }

    @Override
    public void write(byte idx, Class authorizedBy, Object object, DataOutput out, ClassWrapper classWrapper) throws IOException {
        Enum v = (Enum) classWrapper.getValueObject(idx, object);
        if (v != null) {
            out.writeByte(5);
            out.writeByte(idx);
            out.writeByte(ParserType.ENUM.ordinal());
            out.writeInt(v.ordinal());
            out.writeByte(6);
        }
    }


    @Override
    public void write(Enum object, DataOutput out) {
        throw new UnsupportedOperationException("write enum is not supported");
    }

}
