/*
 * Collects the characters of the current token in a growable buffer and, when the token ends,
 * turns it into a keyword action on the owning ScriptParser's operator stack or into a Token
 * appended to the owner's token list. Text tokens of type 1 get a fresh Token, numbers become
 * kind-38 tokens, and other spellings are shared through the owner's sink cache. Callers append
 * characters and then call endToken, which calls flush, which calls checkKeyword.
 */
package com.talbevan.uclient.data;

import java.util.Vector;

final class Tokenizer {

	/**
	 * The buffer starts at 256 characters and is grown when a longer token is appended.
	 */
	private char[] charMap = new char[256];
	
	private int count = 0;
    
	/**
	 * Stays true until a character is appended; endToken sets it back, so a second endToken with
	 * no new input flushes nothing.
	 */
	private boolean tokenEnded = true;
	
	/**
	 * Each append clears this, so the grown buffer is checked for keywords again.
	 */
	boolean keywordChecked = false;
	
	final ScriptParser owner;

	Tokenizer(ScriptParser owner) {
		this.owner = owner;
	}

	/**
	 * Compares only the first count characters, and the length must match exactly.
	 */
	private boolean check(char[] chars, String expected) {
		if (count != expected.length()) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			if (chars[i] != expected.charAt(i)) {
				return false;
			}
		}
		return true;
	}
	
	public final int size() {
		return count;
	}
	
	public final void append(char ch) {
		// The buffer doubles when full: the 257th character moves the 256 stored ones into a
		// 512-char array.
		if (count == charMap.length) {
			char[] grown = new char[count * 2];
			System.arraycopy(charMap, 0, grown, 0, count);
			charMap = grown;
		}
		charMap[count] = ch;
		count++;
		tokenEnded = false;
		keywordChecked = false;
	}
	
	/**
	 * Makes the next endToken return true and call flush; flush adds nothing while the buffer is
	 * empty.
	 */
	public final void clearPending() {
		tokenEnded = false;
	}
	
	/**
	 *   Ends current token or operator. Returns whether current token or operator ends. 
	 */
	public final boolean endToken(int tokenType) throws Exception {
		// Pending operators are unwound and the flag cleared before the token itself is finished.
		if (owner.statementEnded) {
			ScriptParser.unwindOperators(owner, 20);
			ScriptParser.clearStatementEnded(owner);
		}
		boolean endsNow;
		// Returns true only for the first end after new characters.
		if (tokenEnded) {
			endsNow = false;
		} else {
			tokenEnded = true;
			endsNow = true;
		}
		if (endsNow) {
			flush(tokenType, true);
		}
		return endsNow;
	}
	
	/**
	 *   Checks for 'special' data which looks like a token. Returns whether data is one of 'special' ones. 
	 */
	public final boolean checkKeyword() throws Exception {
		if (!keywordChecked) {
			keywordChecked = true;
			// A matched keyword empties the buffer at the end of this block, so no token is
			// emitted for it.
			if (check(charMap, "function")) {
				ScriptParser.markFunction(owner);
			} else if (check(charMap, "if")) {
				ScriptParser.markIf(owner);
			} else if (check(charMap, "else")) {
				// "else" is accepted only when the top operator has kind 19; otherwise a bare
				// Exception is thrown.
				Token top = (Token)owner.operatorStack.peek();
				if (top.kind == 19) {
					ScriptParser.replaceTopOperator(owner, ScriptParser.ELSE_KEYWORD);
					ScriptParser.clearStatementEnded(owner);
				} else {
					throw new Exception();
				}
			} else if (check(charMap, "for")) {
				ScriptParser.markWhile(owner);
			} else if (check(charMap, "break")) {
				owner.operatorStack.push(ScriptParser.BREAK_KEYWORD);
			} else if (check(charMap, "return")) {
				// keywordChecked is already true here, so the nested endToken cannot re-enter the
				// keyword check; emitNullBeforeClose stays set until flush emits a real token.
				endToken(0);
				owner.operatorStack.push(ScriptParser.RETURN_KEYWORD);
				owner.emitNullBeforeClose = true;
			} else if (check(charMap, "synchronized")) {
				ScriptParser.markSync(owner);
			} else if (check(charMap, "const")) {
				ScriptParser.markSetValue(owner);
			} else if (check(charMap, "in")) {
				// After unwinding, the element second from the top is replaced, so the stack must
				// hold at least two entries.
				ScriptParser.unwindOperators(owner, 30);
				owner.operatorStack.setElementAt(ScriptParser.FOR_EACH_KEYWORD, owner.operatorStack.size() - 2);
			} else {
				// Not a keyword: the false flag is also the return value, letting flush emit the
				// text.
				keywordChecked = false;
			}
			if (keywordChecked) {
				count = 0;
			}
		}
		return keywordChecked;
	}
	
	public final void flush(int tokenType, boolean endedExplicitly) throws Exception {
		if (count > 0) {
			// If the owner's statement has ended and the end was not explicit, the characters stay
			// buffered for a later flush.
			if (!checkKeyword() && (endedExplicitly || !owner.statementEnded)) {
				// Type-1 text is never cached; each token gets priority 0xFFFF and the current
				// line.
				if (tokenType == 1) {
					owner.tokens.addElement(new Token(new String(charMap, 0, count), tokenType, 0xFFFF, owner.lineNumber));
				} else {
					// Kind 1 is parsed as decimal and any other positive kind as hex; the value
					// goes into priority.
					int special = ScriptParser.numberKind(charMap, count);
					if (special > 0) {
						if (special == 1) {
							owner.tokens.addElement(new Token(38, ScriptParser.parseDecimal(charMap, count)));
						} else {
							owner.tokens.addElement(new Token(38, ScriptParser.parseHex(charMap, count)));
						}
					} else {
						// Repeated spellings reuse one cached Token, so it keeps the line number
						// of its first occurrence.
						Object operator = owner.sink.get(charMap, count);
						if (operator != null) {
							owner.tokens.addElement(operator);
						} else {
							Token op = new Token(new String(charMap, 0, count), tokenType, 0xFFFF, owner.lineNumber);
							owner.sink.put(charMap, count, op);
							owner.tokens.addElement(op);
						}
					}
				}
				count = 0;
				owner.emitNullBeforeClose = false;
			}
		}
	}

}
