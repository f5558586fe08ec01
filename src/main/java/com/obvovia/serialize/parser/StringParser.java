/*
 * Reads and writes String fields through the ClassWrapper's object accessors, with the same member
 * framing as the other parsers and the STRING ordinal as type byte. The text is encoded with
 * DataOutput.writeUTF, which uses modified UTF-8 behind a two-byte length. A null field writes
 * nothing.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StringParser extends AbstractParser<String> {

    @Override
    protected ParserType getParserType() {
        return ParserType.STRING;
    }

    @Override
    public String read(DataInput in, MarshallerBuffer buffer) throws IOException {
        // readUTF reads the two-byte length and then that many encoded bytes.
        return in.readUTF();
    }

    @Override
    public void read(byte fieldAnnotationId, Class clazz, Object object, DataInput in, ClassWrapper classWrapper,
                     MarshallerBuffer buffer) throws IOException {
        // The decoded string is stored through the object setter, and the member-end byte after it
        // is consumed.
        classWrapper.setValueObject(fieldAnnotationId, in.readUTF(), object);
        // read Command.MEMBER_END
        in.readByte();
        // With a buffer, the member is checkpointed as done before leaving its level.
        if (buffer != null) {
            buffer.checkPoint();
            buffer.levelUp();
        }
    }

    @Override
    public void write(byte fieldAnnotationId, Class clazz, Object object, DataOutput out,
                      ClassWrapper classWrapper) throws IOException {
        String obj = (String) classWrapper.getValueObject(fieldAnnotationId, object);
        // A null string is omitted, which is different from an empty string: an empty string is
        // written as a zero length.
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
    public void write(String value, DataOutput out) throws IOException {
        if (value != null) {
            out.writeByte(ParserType.STRING.ordinal());
            // writeUTF throws UTFDataFormatException when the encoded form exceeds 65535 bytes,
            // after the type byte has already been written.
            out.writeUTF(value);
        }
    }

}
