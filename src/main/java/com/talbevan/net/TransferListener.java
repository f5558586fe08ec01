/*
 * Declares an interface with no methods; MultipartRequest holds a field of this type.
 */
package com.talbevan.net;

public interface TransferListener {
}
