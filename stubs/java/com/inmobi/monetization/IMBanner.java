// Stand-in for InMobi's banner view (com.inmobi.monetization.IMBanner): no ad service is reached, so it never loads.
package com.inmobi.monetization;

import android.app.Activity;
import android.view.View;

public class IMBanner extends View {
    public IMBanner(Activity activity, String appId) {
        super(activity);
    }

    /** Load: there is no fill, so the listener is never told of a loaded banner. */
    public void a() {
    }

    public void a(a listener) {
    }
}
