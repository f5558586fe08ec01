package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.Entity;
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
	private static final ClassWrapper CLASS_WRAPPER = new UnknownClassWrapper();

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
		// A list of unknown elements has no element parser, so it is skipped like a value without
		// a parser.
		AbstractParser parser = type == ParserType.LIST ? null : parserManager.getParser(type.getClazz());
		if (parser != null) {
			// The wrapper's setters do nothing, so the bytes are consumed and the result is
			// dropped. No level was pushed for this member, so none is popped.
			parser.read((byte)0, Object.class, OBJECT, dataInput, CLASS_WRAPPER, null);
		} else {
			// With no parser for the tag's class, the value is skipped by its tag, then its member
			// end.
			skip(type, dataInput);
			dataInput.readByte();
		}
		return null;
	}

	/**
	 * Skips one value without its member frame: an enum's ordinal, a list's tagged elements, an
	 * object's members up to its entity end, or a value that has a standalone parser.
	 */
	private void skip(ParserType type, DataInput dataInput) throws IOException, IllegalAccessException, InstantiationException, InvocationTargetException {
		if (type == ParserType.ENUM) {
			dataInput.readInt();
		} else if (type == ParserType.LIST) {
			for (int i = dataInput.readInt(); i > 0; i--) {
				skip(ParserType.valueOf(dataInput.readByte()), dataInput);
			}
		} else if (type == ParserType.OBJECT) {
			// entity start, then members until the entity end
			dataInput.readByte();
			while (dataInput.readByte() != 2) {
				dataInput.readByte();
				read(dataInput, null);
			}
		} else {
			parserManager.getParser(type.getClazz()).read(dataInput, null);
		}
	}

	@Override
	public void read(byte id, Class clazz, Object parent, DataInput dataInput, ClassWrapper classWrapper, MarshallerBuffer marshallerBuffer) {

	}

	/**
	 * Empty entity type with no members to read or write.
	 */
	@Entity
	public static final class UnknownClass {
	}

	/**
	 * Wrapper that holds no state. Getters return zero, false or null, setters discard, and create()
	 * returns null, so anything read through it is lost.
	 */
	static class UnknownClassWrapper implements ClassWrapper {
		@Override
		public boolean getValueBool(byte id, Object entity) {
			return false;
		}

		@Override
		public byte getValueB(byte id, Object entity) {
			return 0;
		}

		@Override
		public short getValueShort(byte id, Object host) {
			// Unlike the other getters, this one throws instead of returning a zero value.
			throw new UnsupportedOperationException("Operation isn't supported yet.");
		}

		@Override
		public int getValueInt(byte id, Object entity) {
			return 0;
		}

		@Override
		public long getValueL(byte id, Object entity) {
			return 0;
		}

		@Override
		public float getValueF(byte id, Object host) {
			return 0;
		}

		@Override
		public Object getValueObject(byte id, Object entity) {
			return null;
		}

		@Override
		public void setValueBool(byte id, boolean value, Object entity) {

		}

		@Override
		public void setValueB(byte id, byte value, Object entity) {

		}

		@Override
		public void setValueShort(byte id, short shortValue, Object host) {

		}

		@Override
		public void setValueInt(byte id, int value, Object entity) {

		}

		@Override
		public void setValueL(byte id, long value, Object entity) {

		}

		@Override
		public void setValueF(byte id, float value, Object host) {

		}

		@Override
		public void setValueObject(byte id, Object value, Object entity) {

		}

		@Override
		public Object create() {
			return null;
		}
	}
}
