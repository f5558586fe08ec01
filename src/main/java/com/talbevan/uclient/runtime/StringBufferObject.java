/*
 * Mutable text buffer for scripts. invokeObject runs the editing members and returns this object,
 * so calls can be chained. Its toString member returns a new StringValue, and other selectors go
 * to invokeInt, which answers length and charAt or throws IllegalArgumentException.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.StringValue;

public final class StringBufferObject implements Scriptable {

    private StringBuffer buffer;

    public StringBufferObject() { buffer = new StringBuffer(); }

    /**
     * The argument is an initial capacity, not content; the buffer starts empty.
     */
    public StringBufferObject(int length) { buffer = new StringBuffer(length); }

    /**
     * Starts with a copy of the given text.
     */
    public StringBufferObject(String src) { buffer = new StringBuffer(src); }

    @Override
    public final int invokeInt(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case -1106363674: // length()
                return buffer.length();


            case -1361633751: { // charAt(int)
                // An out-of-range index throws IndexOutOfBoundsException.
                return buffer.charAt(args[0].evalInt(interp));
            }

            default:
        }

        throw new IllegalArgumentException();
    }

    @Override
    public final Object invokeObject(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case -1776922004: // toString()
                // Returns a StringValue snapshot, so later edits to the buffer don't change it.
                return new StringValue(buffer.toString());


            case -384491724: { // insert a character at an index
                // The int argument is cast to a char code, so 65 inserts A; the position must lie
                // between 0 and the length.
                buffer.insert(args[0].evalInt(interp), (char) args[1].evalInt(interp));
                break;
            }

            case 2009180979: { // append a character
                buffer.append((char) args[0].evalInt(interp));
                break;
            }

            case -384485770: { // insert an integer at an index
                // Inserts the decimal text of the number, so 65 inserts the two characters 6 and
                // 5.
                buffer.insert(args[0].evalInt(interp), args[1].evalInt(interp));
                break;
            }

            case 2009186933: { // append an integer
                buffer.append(args[0].evalInt(interp));
                break;
            }

            case 375034344: // setLength(int)
                // Shrinking cuts the text, growing pads with null characters, and a negative
                // length throws.
                buffer.setLength(args[0].evalInt(interp));
                break;

            case -384475976: { // insert an object's text at an index
                // The text comes from String.valueOf, so a null value inserts the four letters
                // null.
                buffer.insert(args[0].evalInt(interp), String.valueOf(args[1].eval(interp)));
                break;
            }

            case 2009196727: { // append an object's text
                String arg = String.valueOf(args[0].eval(interp));
                buffer.append(arg);
                break;
            }

            case 119764267: // set the character at an index
                buffer.setCharAt(args[0].evalInt(interp), (char) args[1].evalInt(interp));
                break;

            default:
                return invokeInt(interp, name, func, args);
        }
        
        // Editing members break out of the switch to here and return the buffer itself.
        return this;
    }

    @Override
    public final String toString() {
        return buffer.toString();
    }
}
