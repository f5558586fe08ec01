/*
 * Declares an empty interface with no methods or constants.
 */
package com.vk.sdk.dialogs;

public interface a {
}
