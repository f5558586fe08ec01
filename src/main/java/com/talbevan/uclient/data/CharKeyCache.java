/*
 * Maps character sequences to objects in a fixed 500-bucket hash table, where each bucket is a
 * pair of parallel Vectors and a key and its value share the same index. put copies the first
 * nameSize characters, so callers may reuse their buffer, and it never replaces an entry. get
 * checks the length and then each character, and returns the first match or null.
 */
package com.talbevan.uclient.data;

import java.util.Vector;

public final class CharKeyCache {

	private int size = 0;

	private Vector[] keys;

	private Vector[] values;
	
	public CharKeyCache() {
		size = 500;
		keys = new Vector[size];
		values = new Vector[size];
	}

	private static int hashKey(char[] name, int nameSize) {
		int hash = 0;
		for (int i = 0; i < nameSize; i++) {
			hash ^= name[i];
		}
		// XOR ignores character order, so anagrams collide: "ab" gives 97^98=3, times 31*2 is 186,
		// which is slot 186, the same as "ba".
		hash *= 31 * nameSize;
		return hash;
	}

	public final Object get(char[] name, int nameSize) {
		int hash = hashKey(name, nameSize);
		int slot = hash % size;
		Vector key = keys[slot];
		if (key == null) {
			return null;
		}
		int count = key.size();
		for (int i = 0; i < count; i++) {
			char[] aKey = (char[]) key.elementAt(i);
			boolean equal = aKey.length == nameSize;
			for (int j = 0; j < nameSize && equal; j++) {
				if (aKey[j] != name[j]) {
					equal = false;
				}
			}
			if (equal) {
				return values[slot].elementAt(i);
			}
		}
		return null;
	}

	public final void put(char[] name, int nameSize, Object mapping) {
		char[] aName = new char[nameSize];
		System.arraycopy(name, 0, aName, 0, nameSize);
		int hash = hashKey(aName, nameSize);
		int slot = hash % size;
		if (keys[slot] == null) {
			keys[slot] = new Vector();
			values[slot] = new Vector();
		}
		keys[slot].addElement(aName);
		values[slot].addElement(mapping);
	}

	public final void clear() {
		for (int i = 0; i < size; i++) {
			keys[i] = null;
			values[i] = null;
		}
	}

}
