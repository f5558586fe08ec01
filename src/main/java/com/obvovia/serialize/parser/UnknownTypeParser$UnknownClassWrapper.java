package com.obvovia.serialize.parser;

import com.obvovia.serialize.ClassWrapper;

/**
 * Wrapper that holds no state. Getters return zero, false or null, setters discard, and create()
 * returns null, so anything read through it is lost.
 */
public class UnknownTypeParser$UnknownClassWrapper implements ClassWrapper {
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
