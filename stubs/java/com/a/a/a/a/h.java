// Stand-in for the in-app billing helper's set-up-finished listener (obfuscated com.a.a.a.a.h).
package com.a.a.a.a;

public interface h {
    void a(j result);
}
