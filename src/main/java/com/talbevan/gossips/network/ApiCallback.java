package com.talbevan.gossips.network;

/** Network request result handler. */
public interface ApiCallback {
    /** Notify user that network error occurred. */
    void onError(int id, String error);

    /** Process server response. */
    void onSuccess(Response response);

    /** Show server response to user. */
    void onResult(Response response);
}
