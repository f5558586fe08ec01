// Stand-in for the in-app billing helper's inventory-finished listener (obfuscated com.a.a.a.a.i).
package com.a.a.a.a;

public interface i {
    void a(j result, k inventory);
}
