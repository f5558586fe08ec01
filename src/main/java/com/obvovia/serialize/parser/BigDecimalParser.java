/*
 * Carries BigDecimal values as their toString text, written with writeUTF and parsed back with new
 * BigDecimal. Both the unscaled value and the scale survive, so 1E+3 reads back with scale -3, not
 * as 1000. A field is framed as 5, index, type tag, text, 6, and a null field writes nothing.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;

public class BigDecimalParser extends AbstractParser<BigDecimal> {


    @Override
    public void read(byte annotationFieldIndex, Class annotationFieldClass, Object masterObject, DataInput in, ClassWrapper classWrapper, MarshallerBuffer marshallerBuffer) throws IOException {
        // Starts at the text, so the type tag must already be consumed; the trailing readByte
        // takes the closing 6.
        String s = in.readUTF();
        classWrapper.setValueObject(annotationFieldIndex, new BigDecimal(s), masterObject);
        in.readByte();
        if(marshallerBuffer != null) {
            // With a buffer, the check callback runs first, and then levelUp steps back to the
            // enclosing level.
            marshallerBuffer.checkPoint();
            marshallerBuffer.levelUp();
        }
    }

    @Override
    public BigDecimal read(DataInput in, MarshallerBuffer marshaller) throws IOException {
        // Also starts at the text, so the caller must consume the tag first.
        String s = in.readUTF();
        return new BigDecimal(s);
    }

    @Override
    protected ParserType getParserType() {
        return ParserType.BIG_DECIMAL;
    }


    public BigDecimalParser() {
    }

    @Override
    public void write(byte idx, Class authorizedBy, Object object, DataOutput out, ClassWrapper classWrapper) throws IOException {
        BigDecimal v = (BigDecimal) classWrapper.getValueObject(idx, object);
        if (v != null) {
            out.writeByte(5);
            out.writeByte(idx);
            this.write(v, out);
            out.writeByte(6);
        }
    }

    @Override
    public void write(BigDecimal object, DataOutput out) throws IOException {
        if (object != null) {
            out.writeByte(ParserType.BIG_DECIMAL.ordinal());
            out.writeUTF(object.toString());
        }

    }

}
