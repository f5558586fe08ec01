// Stand-in for the VK SDK's session entry point (obfuscated com.vk.sdk.j, VKSdk).
package com.vk.sdk;

import com.vk.sdk.api.model.VKApiUserFull;
import com.vk.sdk.api.model.VKUsersArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No VK service is reached; the session is signed in only by a test's own call to signIn, which also names the
 * account's friends.
 */
public final class j {
    public static l listener;
    /** The signed-in user and friends, or null while nobody is signed in. */
    public static VKApiUserFull user;
    public static VKUsersArray friends;
    /** Wall posts accepted so far (owner_id, message, attachments each), and how many the account may make. */
    public static final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
    public static int postLimit = Integer.MAX_VALUE;
    /** When set, the next request is held for a captcha whose image is at this URL. */
    public static String captchaImage;

    private j() {
    }

    public static void a(l sdkListener, String appId) {
        listener = sdkListener;
    }

    public static boolean e() {
        return user != null;
    }

    /** Authorizes with the given scope: answers "logged in" at once when signed in, else nothing happens. */
    public static void a(String... scope) {
        if (user != null && listener != null) {
            listener.a();
        }
    }

    /** Stand-in only, for tests: signs the user in with these friends. */
    public static void signIn(VKApiUserFull me, VKUsersArray myFriends) {
        user = me;
        friends = myFriends;
        posts.clear();
        postLimit = Integer.MAX_VALUE;
        captchaImage = null;
    }

    public static void signOut() {
        user = null;
        friends = null;
    }
}
