package com.obvovia.serialize.buffer;

/**
 * Told at each point where a resumable read may stop and later go on from.
 */
public interface Checked {
    void onCheck();
}
