// Stand-in for InMobi's HTTP connection type (ad SDK, not served): only the type is used.
package com.inmobi.commons.network;

public final class HttpConnection {
}
