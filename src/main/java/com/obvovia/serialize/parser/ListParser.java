/*
 * Reads and writes List fields whose elements share one type, given as clazz and mapped to an
 * element parser by ParserManager. On the wire a list member is the member-start byte, the field
 * id, the LIST ordinal, a four-byte element count, each element preceded by its own type byte, and
 * the member-end byte. Reading can resume through a MarshallerBuffer. The current level stores
 * whether the count was read, the count itself, how many elements were added and the list, with a
 * checkpoint after each step, so an interrupted read continues with the next element.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.IllegalDataException;
import com.obvovia.serialize.ParserManager;
import com.obvovia.serialize.buffer.MarshallerBuffer;
import com.obvovia.serialize.buffer.MarshallerLevel;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ListParser extends AbstractParser<List> {

    /**
     * Supplies the element parser for both reading and writing; it is set once by the constructor.
     */
    private ParserManager parserManager;

    public ListParser(ParserManager parserManager) {
        super();
        this.parserManager = parserManager;
    }

    @Override
    protected ParserType getParserType() {
        return ParserType.LIST;
    }

    @Override
    public List read(DataInput in, MarshallerBuffer buffer) {
        // A bare list cannot be read, because the element class is only known from the owning
        // field's clazz argument.
        throw new UnsupportedOperationException("read List is not supported");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void read(byte fieldAnnotationId, Class clazz, Object object, DataInput in, ClassWrapper classWrapper,
                     MarshallerBuffer buffer)
            throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
        int index;
        int size;
        MarshallerLevel level = null;
        // Without a buffer there is nothing to resume, so the count is read and the elements start
        // at 0.
        if (buffer == null) {
            index = 0;
            size = readListSize(in);
        } else {
            level = buffer.getCurrentLevel();
            // On the first visit the count is read and stored, with the start flag set, then
            // checkpointed. On a retry, the else branch reuses the stored count and the number of
            // elements already added instead of reading the stream again.
            if (!level.isReadStartEntity()) {
                index = 0;
                size = readListSize(in);
                level.setReadStartEntity(true);
                level.setListSize(size);
                buffer.checkPoint();
            } else {
                // resume an interrupted read
                index = level.getListAddedSize();
                size = level.getListSize();
            }
        }

        // An existing list on the field is appended to. Only when the field is null is a new
        // ArrayList created, stored on the field and also kept on the level.
        List list = (List) classWrapper.getValueObject(fieldAnnotationId, object);
        if (list == null) {
            list = new ArrayList();
            classWrapper.setValueObject(fieldAnnotationId, list, object);
            if (level != null) {
                level.setObject(list);
            }
        }

        AbstractParser p = parserManager.getParser(clazz);
        for (; index < size; ++index) {
            if (buffer != null) {
                // Each element gets its own child level, with field id 0 and the list as its
                // owner, and leaves it once the value is read.
                buffer.levelDown(p, (byte) 0, null, list, null);
            }
            // Consumes the type byte that the element parser's write(value, out) put before each
            // value.
            in.readByte();
            Object val = p.read(in, buffer);
            if (buffer != null) {
                buffer.levelUp();
            }
            list.add(val);
            if (level != null) {
                // Storing index + 1 after each add lets a resumed read start at the first element
                // not yet in the list. For example, with a size of 5 and an interruption after the
                // third add, index resumes at 3.
                level.setListAddedSize(index + 1);
                buffer.checkPoint();
            }
        }

        // When the level's end-entity flag is set, the closing byte is not read here.
        boolean endEntity = level != null && level.isReadEndEntity();
        if (!endEntity) {
            // Unlike the scalar parsers, this parser checks the closing byte, and any value other
            // than member end raises IllegalDataException.
            byte end = in.readByte();
            // member end
            if (end != 6) {
                throw new IllegalDataException(String.format("ListParser: Command.MEMBER_END is %d",
                        Byte.valueOf(end)));
            }
        }

        if (buffer != null) {
            buffer.checkPoint();
            buffer.levelUp();
        }
    }

    private static int readListSize(DataInput in) throws IOException {
        int size = in.readInt();
        // A negative count raises IllegalDataException. A count of 0 is allowed and leaves an
        // empty list on the field.
        if (size < 0) {
            throw new IllegalDataException(String.format("ListParser: list size is %d", Integer.valueOf(size)));
        }
        return size;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(byte fieldAnnotationId, Class clazz, Object object, DataOutput out,
                      ClassWrapper classWrapper) throws IOException {
        List list = (List) classWrapper.getValueObject(fieldAnnotationId, object);

        // A null list writes nothing, while an empty list still writes its framing and a count of
        // 0.
        if (list != null) {
            // member start
            out.writeByte(5);
            out.writeByte(fieldAnnotationId);
            out.writeByte(ParserType.LIST.ordinal());
            out.writeInt(list.size());
            AbstractParser p = parserManager.getParser(clazz);

            for (int i = 0; i < list.size(); ++i) {
                Object obj = list.get(i);
                // A null element is refused: the element parsers write no type byte for null,
                // which would leave fewer elements than the count already written.
                if (obj == null)
                    throw new NullPointerException("Can't write null object!!! Type=" + clazz);
                p.write(obj, out);
            }

            // member end
            out.writeByte(6);
        }
    }

    @Override
    public void write(List object, DataOutput out) {
        throw new UnsupportedOperationException("write List is not supported");
    }

}
