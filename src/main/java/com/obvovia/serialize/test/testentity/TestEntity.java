/*
 * Holds one value of each boxed and primitive kind the serializer tests cover, plus lists, an enum
 * and fields of a custom type, with most fields tagged by a member id and type. The setters of the
 * scalar fields, the inner-entity list and the enum log at INFO and, when the static sout flag is
 * on, print the new value. Both outputs are off by default, because the logger is set to SEVERE
 * and sout starts false. Equality and hashing use only six fields, so two instances that differ
 * in, say, valueB or stringList still compare equal.
 */
package com.obvovia.serialize.test.testentity;

import com.obvovia.serialize.Entity;
import com.obvovia.serialize.Member;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Entity id 1 is also declared on the TestEntityExt subclass, which adds member id 12 to the ids 1
 * to 11, 13, 14 and 17 used here.
 */
@Entity(id = 1)
public class TestEntity {


	/**
	 * Shared by all instances; the static block sets its level to SEVERE, so every
	 * isLoggable(Level.INFO) check below is false unless another caller lowers the level.
	 */
	private static final Logger LOGGER = Logger.getLogger(TestEntity.class.getName());
	/**
	 * Static and mutable, so turning it on makes every TestEntity setter that checks it print to
	 * standard output, for all instances at once.
	 */
	public static boolean sout = false;

	static {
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
	@Member(id = 8, type =  Boolean.class)
	private Boolean valueBoolean;
	@Member(id = 9, type = String.class)
	private String valueString;
	/**
	 * For list members the type attribute names the element class, here TestInnerEntity, not List;
	 * stringList and byteList follow the same pattern.
	 */
	@Member(id = 10, type = TestInnerEntity.class)
	private List<TestInnerEntity> innerEntityList;
	/**
	 * Starts as TestEnum.ONE rather than null, so a freshly constructed instance already carries
	 * an enum value.
	 */
	@Member(id = 11, type = TestEnum.class)
	private TestEnum valueTestEnum = TestEnum.ONE;
	@Member(id = 13, type = String.class)
	private List<String> stringList;
	@Member(id = 14, type = Byte.class)
	private List<Byte> byteList;
	@Member(id = 17, type = short.class)
	private short shortValue;
	/**
	 * Unlike the fields above, this field and the two custom-type fields below carry no Member
	 * annotation.
	 */
	private Short shortObjValue;

	private TestEntityCustom testEntityCustom;
	private List<TestEntityCustom> testEntityCustomList;

	public byte getValueB() {
		return valueB;
	}

	public void setValueB(byte valueB) {
		this.valueB = valueB;
		// The two output paths are guarded separately: the logger check avoids building the
		// message when INFO is off, and sout controls printing whatever the logger level is.
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueB " + valueB);
		}
		if (sout) {
			System.out.println("TestEntity.valueB " + valueB);
		}
	}


	public void setShortValue(short shortValue) {
		this.shortValue = shortValue;
	}

	public short getShortValue() {
		return shortValue;
	}

	public void setShortObjValue(Short shortObjValue) {
		this.shortObjValue = shortObjValue;
	}

	public Short getShortObjValue() {
		return shortObjValue;
	}

	public void setTestEntityCustom(TestEntityCustom testEntityCustom) {
		this.testEntityCustom = testEntityCustom;
	}

	public TestEntityCustom getTestEntityCustom() {
		return testEntityCustom;
	}

	public void setTestEntityCustomList(List<TestEntityCustom> testEntityCustomList) {
		this.testEntityCustomList = testEntityCustomList;
	}

	public List<TestEntityCustom> getTestEntityCustomList() {
		return testEntityCustomList;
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
			System.out.println("TestEntity.valueBool " + valueBool);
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
			System.out.println("TestEntity.valueByte " + valueByte);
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
			System.out.println("TestEntity.valueInt " + valueInt);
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
			System.out.println("TestEntity.valueInteger=" + valueInteger);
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
			System.out.println("TestEntity.valueL=" + valueL);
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
			System.out.println("TestEntity.valueLong=" + valueLong);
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
			System.out.println("TestEntity.valueString=" + valueString);
		}
	}

	public List<TestInnerEntity> getInnerEntityList() {
		return innerEntityList;
	}

	public void setInnerEntityList(List<TestInnerEntity> objectList) {
		this.innerEntityList = objectList;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("innerEntityList=" + objectList);
		}
		if (sout) {
			System.out.println("TestEntity.innerEntityList=" + objectList);
		}
	}

	public TestEnum getValueTestEnum() {
		return valueTestEnum;
	}

	public void setValueTestEnum(TestEnum valueTestEnum) {
		this.valueTestEnum = valueTestEnum;
		if (LOGGER.isLoggable(Level.INFO)) {
			LOGGER.info("valueTestEnum=" + valueTestEnum);
		}
		if (sout) {
			System.out.println("TestEntity.valueTestEnum=" + valueTestEnum);
		}
	}

	public List<String> getStringList() {
		return stringList;
	}

	/**
	 * Unlike the scalar setters, the setters for the string and byte lists neither log nor print.
	 */
	public void setStringList(List<String> stringList) {
		this.stringList = stringList;
	}

	public void setByteList(List<Byte> byteList) {
		this.byteList = byteList;
	}

	public List<Byte> getByteList() {
		return byteList;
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
			System.out.println("TestEntity.valueBoolean " + valueBoolean);
		}
	}

	/**
	 * Combines the same six fields that equals compares, multiplying by 31 at each step, so equal
	 * objects hash alike; for example, a valueL of Long.MAX_VALUE folds to (int)
	 * 0x7FFFFFFF80000000, which is Integer.MIN_VALUE.
	 */
	@Override
	public int hashCode() {
		int result;
		result = valueInt;
		result = 31 * result + (valueInteger != null ? valueInteger.hashCode() : 0);
		result = 31 * result + (int) (valueL ^ (valueL >>> 32));
		result = 31 * result + (valueLong != null ? valueLong.hashCode() : 0);
		result = 31 * result + (valueString != null ? valueString.hashCode() : 0);
		// The list's own hashCode depends on the hashCode of every element, so adding an inner
		// entity changes this result.
		result = 31 * result + (innerEntityList != null ? innerEntityList.hashCode() : 0);
		return result;
	}

	/**
	 * Prints only the six fields used by equals, not the bytes, booleans, enum or other lists.
	 */
	@Override
	public String toString() {
		return "TestEntity{" +
				"valueInt=" + valueInt +
				", valueInteger=" + valueInteger +
				", valueL=" + valueL +
				", valueLong=" + valueLong +
				", valueString='" + valueString + '\'' +
				", innerEntityList=" + innerEntityList +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The exact-class test means a TestEntityExt is never equal to a plain TestEntity, even
		// with identical field values.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		TestEntity testEntity = (TestEntity) o;

		if (valueInt != testEntity.valueInt) {
			return false;
		}
		if (valueL != testEntity.valueL) {
			return false;
		}
		// List equality compares the elements in order, using TestInnerEntity.equals.
		if (innerEntityList != null ? !innerEntityList.equals(testEntity.innerEntityList) : testEntity.innerEntityList != null) {
			return false;
		}
		if (valueInteger != null ? !valueInteger.equals(testEntity.valueInteger) : testEntity.valueInteger != null) {
			return false;
		}
		if (valueLong != null ? !valueLong.equals(testEntity.valueLong) : testEntity.valueLong != null) {
			return false;
		}
		if (valueString != null ? !valueString.equals(testEntity.valueString) : testEntity.valueString != null) {
			return false;
		}

		return true;
	}
}
