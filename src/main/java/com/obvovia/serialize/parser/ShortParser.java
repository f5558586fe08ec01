/*
 * Reads and writes primitive short fields through the ClassWrapper's short accessors. A member is
 * the member-start byte, the field id, the SHORT ordinal, two big-endian value bytes and the
 * member-end byte. Being primitive, the field is written every time, zero included.
 */
package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;
import com.obvovia.serialize.buffer.MarshallerBuffer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ShortParser extends AbstractParser<Short> {

	@Override
	protected ParserType getParserType() {
		return ParserType.SHORT;
	}

	@Override
	public Short read(DataInput in, MarshallerBuffer buffer) throws IOException {
		// Reads only the two value bytes; the type byte must already be consumed, as ListParser
		// does.
		return Short.valueOf(in.readShort());
	}

	@Override
	public void read(byte fieldAnnotationId, Class clazz, Object object, DataInput in, ClassWrapper classWrapper, MarshallerBuffer buffer) throws IOException {
		// The primitive setter stores the short directly; the end byte that follows is read before
		// the buffer bookkeeping.
		classWrapper.setValueShort(fieldAnnotationId, in.readShort(), object);
		// read Command.MEMBER_END
		in.readByte();
		if (buffer != null) {
			buffer.checkPoint();
			buffer.levelUp();
		}
	}

	@Override
	public void write(byte fieldAnnotationId, Class clazz, Object object, DataOutput out, ClassWrapper classWrapper) throws IOException {
		// No null case exists for a primitive, so the member is always emitted.
		short obj = classWrapper.getValueShort(fieldAnnotationId, object);
		// member start
		out.writeByte(5);
		out.writeByte(fieldAnnotationId);
		this.write(Short.valueOf(obj), out);
		// member end
		out.writeByte(6);
	}

	@Override
	public void write(Short value, DataOutput out) throws IOException {
		if (value != null) {
			// The SHORT ordinal precedes the two-byte payload.
			out.writeByte(ParserType.SHORT.ordinal());
			out.writeShort(value.shortValue());
		}
	}
}
