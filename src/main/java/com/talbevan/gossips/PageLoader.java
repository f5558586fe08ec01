/*
 * Callback that PagedAdapter uses to fetch a page from a cursor, either older or newer.
 */
package com.talbevan.gossips;

public interface PageLoader<I> {
    void load(long cursor, boolean older);
}
