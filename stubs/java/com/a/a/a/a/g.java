// Stand-in for the in-app billing helper's purchase-finished listener (obfuscated com.a.a.a.a.g).
package com.a.a.a.a;

public interface g {
    void a(j result, l purchase);
}
