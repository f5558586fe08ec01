package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.ParserManager;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Read-only parser that consumes a value of a type this side cannot map, so the stream stays
 * aligned. Both write overloads throw.
 */
public class UnknownTypeParser extends AbstractParser<Object> {
	private ParserManager parserManager;

	public UnknownTypeParser(ParserManager parserManager) {
		this.parserManager = parserManager;
	}

	private static final Object OBJECT = new Object();
	/**
	 * Shared placeholders: a parent object plus a wrapper that stores nothing, so nested reads
	 * have somewhere harmless to put their results.
	 */
	private static final ClassWrapper CLASS_WRAPPER = new UnknownTypeParser$UnknownClassWrapper();

	@Override
	protected ParserType getParserType() {
		return ParserType.UNKNOWN;
	}

	@Override
	public void write(byte id, Class aClass,Object value, DataOutput oos, ClassWrapper wrapper) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void write(Object value, DataOutput dataOutput) {
		throw new UnsupportedOperationException();

	}

	// Reads and discards a value of an unknown type.
	@Override
	public Object read(DataInput dataInput, MarshallerBuffer buffer) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
		// The value starts with its own type tag, which picks the parser for the bytes that
		// follow.
		ParserType type = ParserType.valueOf(dataInput.readByte());
		AbstractParser parser = parserManager.getParser(type.getClazz());
		if (parser != null) {
			// The wrapper's setters do nothing, so the bytes are consumed and the result is
			// dropped.
			parser.read((byte)0, Object.class, OBJECT, dataInput, CLASS_WRAPPER, buffer);
		} else {
			// With no parser for the tag's class, the bytes are consumed as an OBJECT value.
			parserManager.getParser(ParserType.OBJECT.getClazz()).read(dataInput, buffer);
		}
		return null;
	}

	@Override
	public void read(byte id, Class clazz, Object parent, DataInput dataInput, ClassWrapper classWrapper, MarshallerBuffer marshallerBuffer) {

	}
}
