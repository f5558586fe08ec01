// Stand-in for the old Facebook Android SDK's dialog listener (obfuscated com.b.a.c, DialogListener).
package com.b.a;

import android.os.Bundle;

public interface c {
    /** Cancelled. */
    void a();

    /** Completed. */
    void a(Bundle values);

    void a(a error);

    void a(d error);
}
