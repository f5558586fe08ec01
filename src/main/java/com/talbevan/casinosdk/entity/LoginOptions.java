/*
 * Two boolean login flags, both false until set, with plain getters and setters and no other
 * logic.
 */
package com.talbevan.casinosdk.entity;

public class LoginOptions {
    private boolean possibleLogin;
    private boolean spyLogin;

    public boolean isPossibleLogin() {
        return possibleLogin;
    }

    public boolean isSpyLogin() {
        return spyLogin;
    }

    public void setPossibleLogin(boolean possibleLogin) {
        this.possibleLogin = possibleLogin;
    }

    public void setSpyLogin(boolean spyLogin) {
        this.spyLogin = spyLogin;
    }
}
