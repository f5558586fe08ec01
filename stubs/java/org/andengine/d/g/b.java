package org.andengine.d.g;

/**
 * Stand-in for AndEngine's AndEngineRuntimeException (obfuscated name org.andengine.d.g.b).
 */
@SuppressWarnings("serial")
public class b extends RuntimeException {
    public b() {
    }

    public b(final String pMessage) {
        super(pMessage);
    }
}
