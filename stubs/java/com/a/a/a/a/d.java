// Stand-in for the in-app billing helper (obfuscated com.a.a.a.a.d, IabHelper): answers unpaid.
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * No billing service is reached. Set-up succeeds, nothing is owned and every purchase fails, unless a test's own
 * call to setPaying lets purchases succeed; a paid item stays owned until it is consumed.
 */
public class d {
    private static boolean paying;
    static final List<l> owned = new ArrayList<l>();
    private final String packageName;

    public d(Context context, String publicKey) {
        packageName = context.getPackageName();
    }

    /** Stand-in only, for tests: while true, purchase flows succeed as if the user paid. */
    public static void setPaying(boolean paid) {
        paying = paid;
        if (!paid) {
            owned.clear();
        }
    }

    /** Set-up. */
    public void a(h listener) {
        listener.a(new j(true));
    }

    /** Inventory of owned items. */
    public void a(i listener) {
        listener.a(new j(true), new k(new ArrayList<l>(owned)));
    }

    /** Purchase flow. */
    public void a(Activity activity, String sku, int requestCode, g listener, String developerPayload) {
        if (!paying) {
            listener.a(new j(false), null);
            return;
        }
        int n = owned.size() + 1;
        l purchase = new l("inapp", "order-" + n, packageName, sku, developerPayload, "token-" + n);
        owned.add(purchase);
        listener.a(new j(true), purchase);
    }

    /** Activity result of a purchase flow: this helper starts none, so it is never its own. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Consume. */
    public void b(l purchase) {
        owned.remove(purchase);
    }

    /** Dispose. */
    public void a() {
    }
}
