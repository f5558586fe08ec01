// Stand-in for InMobi's analytics event listener (ad SDK, not served): only the type is used.
package com.inmobi.commons.analytics.events;

public interface EventListener {
}
