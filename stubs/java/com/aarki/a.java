// Stand-in for Aarki's offer wall (obfuscated com.aarki.a): no offer service is reached, so no wall shows.
package com.aarki;

import android.app.Activity;

public final class a {
    private a() {
    }

    /** Sets the user id. */
    public static void a(String userId) {
    }

    /** Shows the offers of a placement. */
    public static void a(Activity activity, String placement) {
    }
}
