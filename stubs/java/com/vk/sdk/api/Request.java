// Stand-in for the VK SDK's API request (its obfuscated name is not used by callers).
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.j;
import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKList;
import com.vk.sdk.api.model.VKUsersArray;

/** Answers on the main thread from the account a test signed in to com.vk.sdk.j, without any network work. */
public class Request {
    private final String method;
    private final c params;
    private g listener;

    public Request(String method, c params) {
        this.method = method;
        this.params = params;
    }

    public void a(g requestListener) {
        listener = requestListener;
        send();
    }

    void send() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        });
    }

    private void answer() {
        if (j.captchaImage != null && j.listener != null) {
            // Held until b_2.a(answer) sends it again.
            b_2 captcha = b_2.api(14, "Captcha needed");
            captcha.i = j.captchaImage;
            captcha.request = this;
            j.captchaImage = null;
            j.listener.a(captcha);
        } else if (j.user == null) {
            listener.a(b_2.api(5, "User authorization failed"));
        } else if (method.equals("users.get")) {
            VKList<VKApiUserFull> users = new VKList<VKApiUserFull>();
            users.add(j.user);
            listener.a(new h(users));
        } else if (method.equals("friends.get")) {
            VKUsersArray friends = new VKUsersArray();
            if (j.friends != null) {
                friends.addAll(j.friends);
            }
            listener.a(new h(friends));
        } else if (j.posts.size() >= j.postLimit) {
            listener.a(b_2.api(214, "Access to adding post denied"));
        } else {
            j.posts.add(params);
            listener.a(new h(j.posts.size()));
        }
    }
}
