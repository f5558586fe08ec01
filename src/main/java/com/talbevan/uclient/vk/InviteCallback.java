/*
 * Callback for invite progress, each successful invite, and completion.
 */
package com.talbevan.uclient.vk;

public interface InviteCallback {
    public void onInviteProgress(int current, int total, int invited);
    public void onInvited(int userId);
    public void onInviteFinished(int invited);
}
