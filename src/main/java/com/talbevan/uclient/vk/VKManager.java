/*
 * Holds process-wide VK state: a single lazily created instance keeps the login listener, the
 * current InviteSender and the last captcha error. login registers sdkListener through j.a. Its
 * no-argument a() relays to the LoginListener. Its b_2 overload cancels any running invite, stores
 * the error and opens VKCaptchaActivity, which can read the error back through getCaptchaError.
 */
package com.talbevan.uclient.vk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.vk.sdk.api.b_2;
import com.vk.sdk.j;
import com.vk.sdk.l;
import com.vk.sdk.m;

import java.util.List;

public final class VKManager {

    private static VKManager instance;

    private VKManager() {
    }

    private l sdkListener = new l() {
        @Override
        public final void a() {
            if (loginListener != null) {
                loginListener.onLoggedIn();
            }
        }

        @Override
        public final void a(b_2 captchaError) {
            Log.d("VK", "onCaptchaError: " + captchaError);
            // Cancelling logs the invites sent so far before the captcha screen opens.
            if (inviter != null) {
                inviter.cancel();
            }
            Activity activity = m.a();
            if (activity != null) {
                // The error is stored only when an Activity is available to show it.
                VKManager.this.captchaError = captchaError;
                activity.startActivity(new Intent(activity, VKCaptchaActivity.class));
            }
        }
    };

    b_2 captchaError;

    LoginListener loginListener;

    public static VKManager getInstance() {
        // Created on the first call and returned unchanged afterwards.
        if (instance == null) {
            instance = new VKManager();
        }

        return instance;
    }

    public final void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    InviteSender inviter;

    public final void startInvite(String vkUserId,
                                  String attachmentBase,
                                  String message,
                                  String referralUrl,
                                  int appId,
                                  List<FriendEntry> selected,
                                  InviteCallback callback) {
        // Replaces any previous sender; no state carries over from it.
        inviter = new InviteSender(vkUserId,
                attachmentBase,
                message,
                referralUrl,
                appId,
                selected,
                callback);
        inviter.start();
    }

    public final void login() {
        j.a(sdkListener, "YOUR_VK_APP_ID");
    }

    public final void logout(Activity activity) {
        // Cleared first so that no login callback reaches a listener after logout.
        loginListener = null;
        m.b(activity);
    }

    public final b_2 getCaptchaError() {
        return captchaError;
    }
}
