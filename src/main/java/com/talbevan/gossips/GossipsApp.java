package com.talbevan.gossips;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.talbevan.android.AndroidUtils;
import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.model.UserProfile;
import com.talbevan.gossips.network.ApiClient;

import java.util.List;
import java.util.Locale;

/**
 * The application: holds the gossips session, the API client and the shared helpers, and runs
 * the long poll and the location reports while a user is logged in.
 */
public final class GossipsApp extends Application {
    private static final String TAG = "Gossips";
    private static GossipsApp instance;

    private PreferenceStore prefs;
    private ApiClient apiClient;
    private ImageLoader imageLoader;
    private TimeAgoFormatter timeFormatter;
    private Tracker tracker;
    private LocationTracker locationTracker;
    private PollingSession pollingSession;
    private ChatSession session;
    private AppActivity activity;

    public static GossipsApp getInstance() {
        return instance;
    }

    public static void logError(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }

    /** Trace hook: the callers' trace messages are not kept. */
    public static void onTrace() {
    }

    public static String formatTime(long time) {
        return instance.timeFormatter.formatTimeAgo(time);
    }

    /** Shows a count above 0, and hides the badge otherwise. */
    public static void setBadgeCount(TextView badge, int count) {
        if (count > 0) {
            badge.setText(Integer.toString(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = new PreferenceStore(getSharedPreferences("gossips", Context.MODE_PRIVATE));
        apiClient = new ApiClient(System.getProperty("http.agent"));
        imageLoader = new ImageLoader((int) Math.min(Runtime.getRuntime().maxMemory() / 8,
                Integer.MAX_VALUE), apiClient);
        timeFormatter = new TimeAgoFormatter(getResources());
        tracker = new Tracker();
        locationTracker = new LocationTracker(this);
    }

    /** The SIM's country, or the locale's, as an upper-case ISO code. */
    public String getCountry() {
        String country = AndroidUtils.getSimCountry(this);
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    public UserProfile getCurrentUser() {
        return session == null ? null : session.getProfile();
    }

    public ChatSession getSession() {
        return session;
    }

    public void setSession(ChatSession session) {
        this.session = session;
    }

    public PreferenceStore getPrefs() {
        return prefs;
    }

    public ApiClient getUserAgent() {
        return apiClient;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public TimeAgoFormatter getTimeFormatter() {
        return timeFormatter;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public AppActivity getActivity() {
        return activity;
    }

    public void attachActivity(AppActivity activity) {
        this.activity = activity;
    }

    public void onAppStart() {
        locationTracker.resume();
    }

    public void onAppStop() {
        locationTracker.scheduleStop();
    }

    public void onStopHook() {
    }

    /** Starts the location reports once logged in. */
    public void startCredentials() {
        locationTracker.start();
    }

    /** Long-polls for changes of the session's posts and chats. */
    public void startSessionTracker() {
        stopSessionTracker();
        pollingSession = new PollingSession(apiClient);
        pollingSession.setSecrets(session.getPeers());
        pollingSession.startPolling();
    }

    public void stopSessionTracker() {
        if (pollingSession != null) {
            pollingSession.stopPolling();
            pollingSession = null;
        }
    }

    /** After a failed request: closes the wait dialog and enables the views again. */
    public void refresh() {
        if (activity != null) {
            activity.hideWaitDialog();
            activity.enableViews();
        }
    }

    /** Copies the polled changes into the session's posts. */
    public void onItemsRemoved(List<Post> posts) {
        if (session != null) {
            for (Post post : posts) {
                session.updatePeer(post);
            }
        }
    }
}
