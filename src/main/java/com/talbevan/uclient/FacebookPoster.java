/*
 * Keeps one poster per login key and runs three actions through the session object: reporting the
 * user's id and name to the server, publishing a message with "stream.publish", and opening the
 * link returned for the login key. Each public entry point first checks session.a(). When that
 * returns false, it records the wanted action in pendingAction, sets state to 1 and calls
 * session.a with the "publish_stream" permission and this as callback; a(Bundle) later resumes the
 * action. Each action first refreshes userId, userName and friendIds through fetchProfile, and the
 * getters expose those fields.
 */
package com.talbevan.uclient;

import android.os.Bundle;
import android.util.Log;

import com.b.a.a;
import com.b.a.b;
import com.b.a.c;
import com.b.a.d;
import com.b.a.g;
import com.talbevan.uclient.bridge.ClientSender;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookPoster implements c {
    private static final String tag = FacebookPoster.class.getName();
    /**
     * Instances are created once per key and reused, so pendingAction and pendingMessage persist
     * between calls for the same key.
     */
    private static final Map<String, FacebookPoster> instances = new HashMap<String, FacebookPoster>();
    private final b session;
    private final String loginKey;
    /**
     * 1 while waiting for the callback; 2, 3 and 4 record which action last ran.
     */
    private int state;
    /**
     * Action that a(Bundle) resumes: 2 posts, 3 fetches the link, 4 sends credentials.
     */
    private int pendingAction;
    private String pendingMessage;

    private String userId;
    private String userName;
    private String[] friendIds;

    private FacebookPoster(String p) {
        loginKey = p;
        session = new b(loginKey);
    }

    public static FacebookPoster getInstance(String p) {
        FacebookPoster r = instances.get(p);
        if (r == null) {
            r = new FacebookPoster(p);
            instances.put(p, r);
        }
        return r;
    }

    private void storeCredentials() {
        state = 4;
        fetchProfile();

        // The answer joins id and name with a single backslash, so id 42 and name Ann give 42\Ann;
        // a field still null after a failed fetch is written as "null".
        String r = userId + "\\" + userName;

        final ClientSender bridge = Launcher.getConnection();
        // The answer is keyed by "fb\login\" followed by this instance's login key.
        bridge.transmitPlatformRequestAnswer("fb\\login\\" + loginKey, r);
        bridge.flush();
    }

    private void sendStreamPost() {
        state = 2;
        fetchProfile();

        final Bundle params = new Bundle();
        params.putString("message", pendingMessage);

        session.a(Launcher.getContext(), "stream.publish", params, this);
    }

    private void fetchProfile() {
        try {
            // Each response is parsed with g.b; any failure ends the fetch silently, so fields not
            // yet reached keep their earlier values.
            JSONObject user = g.b(session.a("me"));
            userId = user.getString("id");
            userName = user.getString("name");

            user = g.b(session.a("me/friends"));
            JSONArray friends = user.getJSONArray("data");

            // Sized to the data array, then filled in order with each entry's id.
            friendIds = new String[friends.length()];
            for (int i = 0; i < friendIds.length; i++) {
                user = friends.getJSONObject(i);
                friendIds[i] = user.getString("id");
            }
        } catch (Throwable t) {
        }
    }

    private void fetchLink() {
        state = 3;
        fetchProfile();

        try {
            // Requests the object named by the login key itself and opens its link field; failures
            // are only logged and nothing is sent to the server.
            final JSONObject object = g.b(session.a(loginKey));
            final String u = object.getString("link");
            Launcher.getInstance().openUrl(u);
        } catch (Throwable t) {
            Log.e(tag, "Link lookup failed", t);
        }
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(final Bundle bundle) {
        // Acts only when the callback follows a request from a public method (state 1); each
        // action then sets state to 2, 3 or 4, so a repeated callback does not run it twice.
        if (state == 1) {
            if (pendingAction == 2) {
                sendStreamPost();
            } else if (pendingAction == 3) {
                fetchLink();
            } else if (pendingAction == 4) {
                storeCredentials();
            }
        }
    }

    @Override
    public final void a(final a exception) {
    }

    @Override
    public final void a(final d exception) {
    }

    public final void requestLogin() {
        // When session.a() returns true the action runs at once; otherwise it runs from the
        // callback.
        if (!session.a()) {
            state = 1;
            pendingAction = 4;
            session.a(Launcher.getInstance(), new String[]{"publish_stream"}, this);
        } else {
            storeCredentials();
        }
    }

    public final void postMessage(final String message) {
        // Stored before the branch so sendStreamPost finds it whether it runs now or later from
        // the callback.
        pendingMessage = message;
        if (!session.a()) {
            state = 1;
            pendingAction = 2;
            session.a(Launcher.getInstance(), new String[]{"publish_stream"}, this);
        } else {
            sendStreamPost();
        }
    }

    public final void requestLike() {
        if (!session.a()) {
            state = 1;
            pendingAction = 3;
            session.a(Launcher.getInstance(), new String[]{"publish_stream"}, this);
        } else {
            fetchLink();
        }
    }

    public final String getUserId() {
        return userId;
    }

    public final String getUserName() {
        return userName;
    }

    public final Vector<String> getFriendIds() {
        // Copies the ids into a new Vector, so changes callers make to the result do not reach
        // friendIds.
        Vector<String> r = new Vector<String>();
        for (int i = 0; i < friendIds.length; i++) {
            r.add(friendIds[i]);
        }
        return r;
    }
}
