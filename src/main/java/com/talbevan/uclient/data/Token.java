/*
 * Carries one lexical item from Tokenizer: a kind, a priority that kind-38 number tokens use for
 * their value, optional text, and a line number read back through getGroup.
 */
package com.talbevan.uclient.data;

public final class Token {

	public int kind;
	
	public int priority;
	
	public int depth = 0;

	public String text;

	private int group;

    public Token(int kind, int value) {
		this.kind = kind;
		this.priority = value;
	}

	public final int getGroup() {
		return group;
	}

	public Token(String value, int kind, int value2, int lineNumber) {
		this.text = value;
		this.kind = kind;
		this.priority = value2;
		this.group = lineNumber;
	}

	
}
