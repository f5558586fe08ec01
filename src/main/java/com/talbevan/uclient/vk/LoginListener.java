package com.talbevan.uclient.vk;

/**
 * Called from VKManager's SDK listener. It is cleared on logout.
 */
public interface LoginListener {
    public void onLoggedIn();
}
