// Stand-in for Google Mobile Ads' request (com.google.android.gms.ads.AdRequest): no ad service is
// reached, so the targeting that callers set goes nowhere.
package com.google.android.gms.ads;

import java.util.Date;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public Builder setGender(int gender) {
            return this;
        }

        public Builder setBirthday(Date birthday) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
