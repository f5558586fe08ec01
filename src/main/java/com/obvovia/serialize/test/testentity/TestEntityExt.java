/*
 * Extends TestEntity with one boolean member, id 12, which is not among the parent's member ids.
 * It inherits equals and hashCode, so valueBoolExt plays no part in them.
 */
package com.obvovia.serialize.test.testentity;

import com.obvovia.serialize.Entity;
import com.obvovia.serialize.Member;

@Entity(id = 1)
public class TestEntityExt extends TestEntity {
	@Member(id = 12, type = boolean.class)
	private boolean valueBoolExt;

	public boolean isValueBoolExt() {
		return valueBoolExt;
	}

	public void setValueBoolExt(boolean valueBoolExt) {
		this.valueBoolExt = valueBoolExt;
	}

	@Override
	public String toString() {
		return "TestEntityExt{" +
				"valueBoolExt=" + valueBoolExt +
				"} " + super.toString();
	}
}
