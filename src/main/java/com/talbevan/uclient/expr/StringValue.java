/*
 * Wraps a Java string as a script value that evaluates to itself and answers string members.
 * MemberCallExpr passes the member name's hash as func. invokeObject handles the members that
 * build new values and hands every other selector to invokeInt, which answers numeric queries or
 * throws IllegalArgumentException. Equality and hashing follow the wrapped text, so a StringValue
 * compares equal to a raw String with the same characters.
 */
package com.talbevan.uclient.expr;

import com.talbevan.uclient.runtime.ArrayObject;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.Scriptable;

public final class StringValue extends Node implements Scriptable {

    private String value;

    /**
     * Used for literals: each backslash-quote pair becomes a plain quote, so the source text it\'s
     * is stored as it's.
     */
    public StringValue(int line, String str) {
        super(37, line);
        value = str.replace("\\'", "'");
    }

    /**
     * Takes the text as is, for values built at run time.
     */
    public StringValue(String str) {
        super(37, -1);
        value = str;
    }

    @Override
    public final Object eval(Interpreter interp) {
        // Evaluates to the node itself, so callers get the Scriptable wrapper rather than the raw
        // String.
        return this;
    }

    @Override
    public final int invokeInt(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case -1106363674: // length()
                return value.length();

            case -1361633751: { // charAt(int)
                return value.charAt(args[0].evalInt(interp));
            }

            case 1943291465: { // indexOf(String, int)
                String search = String.valueOf(args[0].eval(interp));
                return value.indexOf(search, args[1].evalInt(interp));
            }

            case 1214644543: { // indexOf(int, int)
                int search = args[0].evalInt(interp);
                return value.indexOf(search, args[1].evalInt(interp));
            }

            case -467511597: { // lastIndexOf(int, int)
                int search = args[0].evalInt(interp);
                int start = args[1].evalInt(interp);

                return value.lastIndexOf(search, start);
            }

            // An empty string throws StringIndexOutOfBoundsException here, which MemberCallExpr
            // turns into 0.
            case 110508916: // code of the first character
                return Math.abs(value.charAt(0));

            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final Object invokeObject(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case 530542161: { // substring(int, int)
                int start = args[0].evalInt(interp);
                return new StringValue(value.substring(start, args[1].evalInt(interp)));
            }

            // Each element becomes a boxed Integer code, so "ab" gives [97, 98].
            case -1182381922: { // character codes as an array
                int length = value.length();
                ArrayObject array = new ArrayObject(length);

                for (int i = 0; i < length; i++) {
                    array.elements[i] = (int) value.charAt(i);
                }

                return array;
            }

            case -1233067443: { // replace(Object, Object)
                String from = String.valueOf(args[0].eval(interp));
                String to = String.valueOf(args[1].eval(interp));

                return new StringValue(value.replace(from, to));
            }

            default:
                // Integer-valued members reach invokeInt and come back boxed; unknown selectors
                // throw there.
                return invokeInt(interp, name, func, args);
        }

    }

    @Override
    public final boolean equals(Object obj) {
        // A raw String is compared by content before the type check, so plain text can match a
        // StringValue directly.
        if (obj instanceof String) {
            return value.equals((String) obj);
        }

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final StringValue stringValue = (StringValue) obj;

        return value.equals(stringValue.value);
    }

    @Override
    public final int hashCode() {
        // Hashing the text agrees with equals, so equal values land in the same Hashtable bucket.
        return value.hashCode();
    }

    @Override
    public final String toString() {
        return value;
    }

}
