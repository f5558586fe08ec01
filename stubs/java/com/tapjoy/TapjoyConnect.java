// Stand-in for Tapjoy's offer wall (com.tapjoy.TapjoyConnect): no offer service is reached, so no wall shows.
package com.tapjoy;

public class TapjoyConnect {
    private static final TapjoyConnect instance = new TapjoyConnect();

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void setUserID(String userId) {
    }

    public void showOffersWithCurrencyID(String currencyId, boolean showCurrencySelector) {
    }
}
