package com.talbevan.uclient.ui;

/**
 * Told when a smile set asked for by path has arrived.
 */
public interface SmileListener {
    void onSmileLoaded(Smile smile);
}
