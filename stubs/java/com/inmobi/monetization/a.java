// Stand-in for InMobi's banner listener (obfuscated com.inmobi.monetization.a).
package com.inmobi.monetization;

public interface a {
    /** Loaded. */
    void a(IMBanner banner);
}
