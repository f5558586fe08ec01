/*
 * Writes arrays of any nesting depth as a field and reads them back, handing each element to the
 * parser that ParserManager returns for the declared element class. Each level writes its length
 * as an int, and each nested array repeats that layout. Each single element is written as -1
 * followed by its tagged value, so the reader tells a sub-array from an element by the sign of the
 * int. Only the field forms work; the single-value forms and a non-null MarshallerBuffer throw
 * UnsupportedOperationException.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.ParserManager;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;

public class ArrayParser extends AbstractParser<Array> {

    private ParserManager parserManager;

    public ArrayParser(ParserManager parserManager) {
        this.parserManager = parserManager;
    }

    /**
     * A non-negative s is a count of entries, each preceded by its own int. A negative s means a
     * single element follows, read by the parser for annotationFieldClazz after its type tag.
     * A count level returns an array of annotationFieldClazz, or of its entries' array class when
     * the entries are nested arrays.
     */
    private Object readArray(int s, Class annotationFieldClazz, DataInput in, MarshallerBuffer marshaller) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
        if(s < 0) {
            AbstractParser parser = parserManager.getParser(annotationFieldClazz);
            // Skips the type tag byte that comes before the element's value.
            in.readByte();
            return parser.read(in, marshaller);
        }
        Object[] entries = new Object[s];
        Class componentClazz = annotationFieldClazz;
        for(int i = 0; i < s; i++) {
            int vl = in.readInt();
            // Passes the same declared class down at every depth, so that class is the innermost
            // element class.
            entries[i] = readArray(vl, annotationFieldClazz, in, marshaller);
            // For a String[][] {{"a","b"},{"c"}}, the stream is 2, then 2, -1, a, -1, b, then 1,
            // -1, c. Both inner reads return String[], so the outer array is built as String[][].
            if (vl >= 0) {
                componentClazz = entries[i].getClass();
            }
        }
        // When s is 0, no entry sets componentClazz, so the empty level is created with the
        // declared class as its component.
        Object array = Array.newInstance(componentClazz, s);
        for(int i = 0; i < s; i++) {
            Array.set(array, i, entries[i]);
        }
        return array;
    }

    private void writeArray(Class annotationFieldType, Object o, DataOutput out) throws IOException {
        int len = Array.getLength(o);
        out.writeInt(len);
        for (int i = 0; i < len; i++) {
            Object element = Array.get(o, i);
            // Nesting is judged by each element's runtime class, not by the declared type.
            if (element != null && element.getClass().isArray()) {
                writeArray(annotationFieldType, element, out);
            } else {
                // Like a list, an array can't carry a null element: the reader takes the next
                // bytes as its type and value.
                if (element == null)
                    throw new NullPointerException("Can't write null object!!! Type=" + annotationFieldType);
                // -1 marks a single element rather than a nested array length
                out.writeInt(-1);
                AbstractParser parser = parserManager.getParser(annotationFieldType);
                parser.write(element, out);
            }
        }
    }

    @Override
    public void read(byte annotationFieldIndex, Class annotationFieldClass, Object masterObject, DataInput in, ClassWrapper classWrapper, MarshallerBuffer marshallerBuffer) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
        if(marshallerBuffer != null) {
            throw new UnsupportedOperationException("marshaller buffer is not supported in ArrayParser");
        }
        // Reading starts at the top-level length, so the field index and ARRAY tag written by
        // write must already be consumed. Element reads get null in place of the buffer.
        classWrapper.setValueObject(annotationFieldIndex, readArray(in.readInt(), annotationFieldClass, in, null), masterObject);
        // member end
        in.readByte();
    }

    @Override
    public Array read(DataInput in, MarshallerBuffer marshaller) {
        throw new UnsupportedOperationException("Read Array in head is not supported.");
    }

    @Override
    protected ParserType getParserType() {
        return ParserType.ARRAY;
    }

    @Override
    public void write(byte idx, Class c, Object object, DataOutput out, ClassWrapper classWrapper) throws IOException {
        Object v = classWrapper.getValueObject(idx, object);
        // A null field writes nothing at all, not even its index.
        if (v != null) {
            // Bytes 5 and 6 frame the field; the reader consumes the closing 6 after the array.
            out.writeByte(5);
            out.writeByte(idx);
            out.writeByte(ParserType.ARRAY.ordinal());
            writeArray(c, v, out);
            out.writeByte(6);
        }
    }

    @Override
    public void write(Array object, DataOutput out) {
        throw new UnsupportedOperationException("Write Array in head is not supported.");
    }

    /**
     * Counts nesting by following element 0 at each level: a non-array gives -1, an array of
     * non-arrays gives 1, and each outer level adds one, so new String[2][3] gives 2. An empty
     * level makes Array.get throw ArrayIndexOutOfBoundsException, and a null first element throws
     * NullPointerException.
     */
    private int arrayDimension(Object o) {
        int d = -1;
        Class c = o.getClass();
        if (c.isArray()) {
            Object element = Array.get(o, 0);
            d = arrayDimension(element);
            if(d > 0) {
                d++;
            } else {
                d = 1;
            }
        }
        return d;
    }

    /**
     * Prints 2 twice for the 2-by-3 array built from the dimension vector. It then prints the
     * default toString of an int[2] and of an int[0][0][0].
     */
    public static void main(String[] args) {
        int[] d = new int[] {2,3};
        Object[][] a = (Object[][]) Array.newInstance(Object.class, d);

        System.out.println(Array.getLength(a));
        System.out.println(Array.getLength(a));


        System.out.println(Array.newInstance(int.class, 2));
        System.out.println(Array.newInstance(int.class, 0, 0, 0));



    }
}
