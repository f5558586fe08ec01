/*
 * Produces pseudo-random integers for scripts from a 48-bit linear congruential seed that is first
 * taken from the clock. invokeObject reseeds and hands other selectors to invokeInt, which
 * advances the seed and returns a value.
 */
package com.talbevan.uclient.runtime;

import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.NullValue;

public final class RandomObject implements Scriptable {

    private long seed = System.currentTimeMillis();

    @Override
    public final int invokeInt(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case 3377907: // next() or next(int)
                if (args.length == 0) {
                    // Each step multiplies, adds and keeps the low 48 bits; shifting right by 17
                    // keeps the top 31 of them, and the mask makes the int non-negative.
                    seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
                    return ((int) (seed >>> 17) & 0x7fffffff) % Integer.MAX_VALUE;
                } else {
                    int upper = args[0].evalInt(interp);
                    seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
                    // The result lies in 0 to upper-1 for a positive bound. An upper of 0 throws
                    // ArithmeticException, and a negative bound gives a result from 0 to
                    // |upper|-1.
                    return ((int) (seed >>> 17) & 0x7fffffff) % upper;
                }


            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final Object invokeObject(Interpreter interp, String name, int func, Node[] args) {
        switch (func) {
            case 1984953843: // setSeed(int)
                // The seed is mixed with the multiplier and cut to 48 bits, so the same seed
                // always yields the same sequence.
                seed = (args[0].evalInt(interp) ^ 0x5DEECE66DL) & ((1L << 48) - 1);
                return NullValue.INSTANCE;

            default:
                return invokeInt(interp, name, func, args);
        }
    }

}
