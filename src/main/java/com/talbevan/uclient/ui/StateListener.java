package com.talbevan.uclient.ui;

/**
 * Callback that receives the StateDrawable whose state changed.
 */
public interface StateListener {
    void onStateChanged(StateDrawable drawable);
}
