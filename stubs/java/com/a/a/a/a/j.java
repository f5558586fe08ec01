// Stand-in for the in-app billing helper's result (obfuscated com.a.a.a.a.j, IabResult).
package com.a.a.a.a;

public class j {
    private final boolean success;

    j(boolean success) {
        this.success = success;
    }

    public boolean a() {
        return success;
    }
}
