/*
 * Builds a TestEntity with boundary int and long values and count inner entities filled the same
 * way; a count of zero or less leaves an empty list.
 */
package com.obvovia.serialize.test.testentity;

import java.util.ArrayList;
import java.util.List;

public class TestEntityFactory {
	public static TestEntity create(int count) {
		TestEntity testEntity = new TestEntity();
		testEntity.setValueInt(Integer.MAX_VALUE);
		testEntity.setValueInteger(Integer.MIN_VALUE);
		testEntity.setValueL(Long.MAX_VALUE);
		testEntity.setValueLong(Long.MIN_VALUE);
		// The hash is taken while valueString and innerEntityList are still null, so only the four
		// numeric fields shape it.
		testEntity.setValueString(String.valueOf(testEntity.hashCode()));

		List<TestInnerEntity> list = new ArrayList<>();
		testEntity.setInnerEntityList(list);
		for (int i = 0; i < count; i++) {
			TestInnerEntity testInnerEntity = new TestInnerEntity();
			testInnerEntity.setValueInt(Integer.MAX_VALUE);
			testInnerEntity.setValueInteger(Integer.MIN_VALUE);
			testInnerEntity.setValueL(Long.MAX_VALUE);
			testInnerEntity.setValueLong(Long.MIN_VALUE);
			// The parent's hash here includes the list, which already holds the inner entities
			// added in earlier iterations, so each element's string can differ.
			testInnerEntity.setValueString(String.valueOf(testEntity.hashCode()));
			list.add(testInnerEntity);
		}
		return testEntity;
	}
}
