package com.talbevan.casinosdk.net;

/**
 * Lifecycle of a server request task.
 */
public interface ResponseListener {
    void onConnectException();

    void onFinishTask();

    void onStartTask();
}
