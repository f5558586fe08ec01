/*
 * Holds the nested values of a TestEntity: the same scalar kinds under the same member ids 1 to 9,
 * plus a string list under id 10. Its setters mirror TestEntity's logging and printing, but they
 * use their own static logger and flag, and both are off by default. Equality and hashing cover
 * the nine scalar fields and leave out stringList.
 */
package com.obvovia.serialize.test.testentity;

import com.obvovia.serialize.Entity;
import com.obvovia.serialize.Member;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Entity id 2 sets it apart from TestEntity and TestEntityExt, which both use id 1.
 */
@Entity(id = 2)
public class TestInnerEntity {



	private static final Logger LOGGER = Logger.getLogger(TestInnerEntity.class.getName());
	/**
	 * Independent of TestEntity.sout, so printing from nested entities is switched on and off
	 * separately.
	 */
	public static boolean sout = false;

	static {
		// Set once when the class loads, so INFO logging in the setters stays off until some
		// caller lowers the level.
		LOGGER.setLevel(Level.SEVERE);
	}

	@Member(id = 1, type = byte.class)
	private byte valueB;
	@Member(id = 2, type = Byte.class)
	private Byte valueByte;
	@Member(id = 3, type = int.class)
	private int valueInt;
	@Member(id = 4, type = Integer.class)
	private Integer valueInteger;
	@Member(id = 5, type = long.class)
	private long valueL;
	@Member(id = 6, type = Long.class)
	private Long valueLong;
	@Member(id = 7, type = boolean.class)
	private boolean valueBool;
	@Member(id = 8, type = Boolean.class)
	private Boolean valueBoolean;
	@Member(id = 9, type = String.class)
	private String valueString;

	/**
	 * As in TestEntity, the type attribute names the list's element class; id 10 is also the id
	 * that TestEntity gives its inner-entity list.
	 */
	@Member(id = 10, type = String.class)
	private List<String> stringList;

	public List<String> getStringList() {
		return stringList;
	}

	/**
	 * This setter neither logs nor prints, unlike the scalar setters below.
	 */
	public void setStringList(List<String> stringList) {
		this.stringList = stringList;
	}

	public byte getValueB() {
		return valueB;
	}

	public void setValueB(byte valueB) {
		this.valueB = valueB;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueB " + valueB);
		}
		if (sout) {
			System.out.println("TestInnerEntity.valueB " + valueB);
		}
	}

	public boolean isValueBool() {
		return valueBool;
	}

	public void setValueBool(boolean valueBool) {
		this.valueBool = valueBool;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueBool " + valueBool);
		}
		if (sout) {
			System.out.println("TestInnerEntity.valueBool " + valueBool);
		}
	}

	public Byte getValueByte() {
		return valueByte;
	}

	public void setValueByte(Byte valueByte) {
		this.valueByte = valueByte;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueByte " + valueByte);
		}
		if (sout) {
			System.out.println("TestInnerEntity.valueByte " + valueByte);
		}
	}

	public int getValueInt() {
		return valueInt;
	}

	public void setValueInt(int valueInt) {
		this.valueInt = valueInt;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueInt " + valueInt);
		}
		if (sout) {
			System.out.println("TestInnerEntity.valueInt " + valueInt);
		}
	}

	public Integer getValueInteger() {
		return valueInteger;
	}

	public void setValueInteger(Integer valueInteger) {
		this.valueInteger = valueInteger;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueInteger=" + valueInteger);
		}
		if (sout) {
			System.out.println("TestInnerEntity.valueInteger=" + valueInteger);
		}
	}

	public long getValueL() {
		return valueL;
	}

	public void setValueL(long valueL) {
		this.valueL = valueL;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueL=" + valueL);
		}
		if (sout) {
			System.out.println("TestInnerEntity.valueL=" + valueL);
		}
	}

	public Long getValueLong() {
		return valueLong;
	}

	public void setValueLong(Long valueLong) {
		this.valueLong = valueLong;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueLong=" + valueLong);
		}
		if (sout) {
			System.out.println("TestInnerEntity.valueLong=" + valueLong);
		}
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueString=" + valueString);
		}
		if (sout) {
			System.out.println("TestInnerEntity.valueString=" + valueString);
		}
	}

	public Boolean getValueBoolean() {
		return valueBoolean;
	}

	public void setValueBoolean(Boolean valueBoolean) {
		this.valueBoolean = valueBoolean;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueBoolean " + valueBoolean);
		}
		if (sout) {
			System.out.println("TestInnerEntity.valueBoolean " + valueBoolean);
		}
	}

	/**
	 * Folds all nine scalar fields in declaration order, multiplying by 31 at each step; a byte
	 * widens with its sign, so a valueB of -1 starts the result at -1, and valueBool adds 1 or 0.
	 */
	@Override
	public int hashCode() {
		int result;
		result = (int) valueB;
		result = 31 * result + (valueByte != null ? valueByte.hashCode() : 0);
		result = 31 * result + valueInt;
		result = 31 * result + (valueInteger != null ? valueInteger.hashCode() : 0);
		// Mixes the high and low 32 bits of the long; Long.MAX_VALUE gives Integer.MIN_VALUE, as
		// in TestEntity.
		result = 31 * result + (int) (valueL ^ (valueL >>> 32));
		result = 31 * result + (valueLong != null ? valueLong.hashCode() : 0);
		result = 31 * result + (valueBool ? 1 : 0);
		result = 31 * result + (valueBoolean != null ? valueBoolean.hashCode() : 0);
		result = 31 * result + (valueString != null ? valueString.hashCode() : 0);
		return result;
	}

	/**
	 * Shows stringList only by its size, or null when it is unset; the trailing super.toString()
	 * is Object's class name, '@' and the hex of this class's own hashCode.
	 */
	@Override
	public String toString() {
		return "TestInnerEntity{" +
				"valueB=" + valueB +
				", valueByte=" + valueByte +
				", valueInt=" + valueInt +
				", valueInteger=" + valueInteger +
				", valueL=" + valueL +
				", valueLong=" + valueLong +
				", valueBool=" + valueBool +
				", valueBoolean=" + valueBoolean +
				", valueString='" + valueString + '\'' +
				", stringList=" + (stringList != null ? stringList.size() : null) +
				"} " + super.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Exact class comparison, so an instance of any subclass never equals a TestInnerEntity.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		TestInnerEntity that = (TestInnerEntity) o;

		if (valueB != that.valueB) {
			return false;
		}
		if (valueBool != that.valueBool) {
			return false;
		}
		if (valueInt != that.valueInt) {
			return false;
		}
		if (valueL != that.valueL) {
			return false;
		}
		// Boxed fields are compared by value and two nulls count as equal; stringList is not
		// checked, which matches hashCode.
		if (valueBoolean != null ? !valueBoolean.equals(that.valueBoolean) : that.valueBoolean != null) {
			return false;
		}
		if (valueByte != null ? !valueByte.equals(that.valueByte) : that.valueByte != null) {
			return false;
		}
		if (valueInteger != null ? !valueInteger.equals(that.valueInteger) : that.valueInteger != null) {
			return false;
		}
		if (valueLong != null ? !valueLong.equals(that.valueLong) : that.valueLong != null) {
			return false;
		}
		if (valueString != null ? !valueString.equals(that.valueString) : that.valueString != null) {
			return false;
		}

		return true;
	}
}
