package com.obvovia.np.client;

/**
 * Declares no fields, methods or constructors beyond the implicit default.
 */
class TCPClient$1 {
}
