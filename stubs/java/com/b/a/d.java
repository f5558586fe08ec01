// Stand-in for one of the old Facebook Android SDK's errors (obfuscated com.b.a.d).
package com.b.a;

public class d extends RuntimeException {
}
