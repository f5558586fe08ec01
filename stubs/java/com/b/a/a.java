// Stand-in for one of the old Facebook Android SDK's errors (obfuscated com.b.a.a).
package com.b.a;

public class a extends RuntimeException {
}
