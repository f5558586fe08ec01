/*
 * Callback that receives a single String value through onResult.
 */
package com.talbevan.gossips;

public interface StringCallback {
    void onResult(String value);
}
