/*
 * Joins each byte's signed decimal value with no separator, so {1, -2} gives "1-2"; null input
 * gives null.
 */
package com.obvovia.serialize;

public class Util {
    public static String bytesToString(byte[] bytes) {
        String s = null;
        if (bytes != null) {
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes)
                builder.append(b);
            s = builder.toString();
        }
        return s;
    }
}
