// Stand-in for the old Facebook Android SDK's session (obfuscated com.b.a.b, Facebook).
package com.b.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No Facebook service is reached; the session is valid only after a test's own call to signIn, which gives the
 * Graph objects it answers.
 */
public class b {
    /** Graph path to JSON text, or null while nobody is signed in. */
    static Map<String, String> graph;
    /** Parameters of the dialogs completed so far. */
    public static final List<Bundle> dialogs = new ArrayList<Bundle>();

    public b(String appId) {
    }

    /** Stand-in only, for tests: signs in; the Graph answers each path from the map (e.g. "me", "me/friends"). */
    public static void signIn(Map<String, String> objects) {
        graph = new HashMap<String, String>(objects);
        dialogs.clear();
    }

    public static void signOut() {
        graph = null;
    }

    /** Whether the session is valid. */
    public boolean a() {
        return graph != null;
    }

    /** Authorize: with no sign-in screen, the user cancels unless signed in. */
    public void a(Activity activity, String[] permissions, c listener) {
        if (graph != null) {
            listener.a(new Bundle());
        } else {
            listener.a();
        }
    }

    /** Graph request. */
    public String a(String path) throws IOException {
        String json = graph != null ? graph.get(path) : null;
        if (json == null) {
            throw new IOException("no Graph object " + path);
        }
        return json;
    }

    /** Dialog (e.g. "stream.publish"): completes when signed in, else is cancelled. */
    public void a(Context context, String action, Bundle params, c listener) {
        if (graph != null) {
            dialogs.add(params);
            listener.a(new Bundle());
        } else {
            listener.a();
        }
    }
}
