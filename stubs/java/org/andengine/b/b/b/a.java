package org.andengine.b.b.b;

/**
 * Stand-in for AndEngine's ITimerCallback (obfuscated name org.andengine.b.b.b.a).
 */
public interface a {
    void onTimePassed(b pTimerHandler);
}
