// Stand-in for NativeX's session listener (com.nativex.monetization.listeners.SessionListener).
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String sessionId);
}
