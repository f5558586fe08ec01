/*
 * Base activity for the app's screens. onCreate takes the application, preferences and API client
 * from the GossipsApp singleton; the other lifecycle callbacks report start and stop to it, and
 * onStart also attaches the activity, logs a screen view and re-enables views. Subclasses disable
 * buttons during requests and get them back with enableViews, show a single wait dialog, and use
 * static helpers for phone-number parsing with the app's country and for salted hashing. Screens
 * built with requiresLogin send the user to LogRegActivity when they gain focus without a live
 * session, and an optional ad view stays hidden until an ad loads.
 */
package com.talbevan.gossips;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.talbevan.android.AndroidUtils;
import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.UserProfile;
import com.talbevan.gossips.network.ApiClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AppActivity extends FragmentActivity {

    /**
     * When true, gaining window focus checks the session and may open the login screen.
     */
    private final boolean requiresLogin;
    protected GossipsApp app;
    protected ApiClient server;
    protected PreferenceStore session;
    private List<View> disabledViews;
    private DialogFragment waitDialog;

    public AppActivity() {
        this(false);
    }

    public AppActivity(boolean requiresLogin) {
        this.requiresLogin = requiresLogin;
    }

    /**
     * Returns the number in E.164 form ("+", country code, national number), or null when it
     * cannot be parsed for the given region.
     */
    protected static String normalizePhone(String num, String country) {
        PhoneNumber phone = parsePhone(num, country);
        return phone != null
                ? PhoneNumberUtil.getInstance().format(phone, PhoneNumberFormat.E164)
                : null;
    }

    /**
     * Salts the text, digests its bytes in the platform default charset, and hex-encodes the
     * result.
     */
    protected static String digestHex(MessageDigest dig, String pass) {
        return AndroidUtils.bytesToHex(dig.digest(addSalt(pass).getBytes()));
    }

    /**
     * Parse failures are logged and turned into null, and every helper that calls this treats null
     * as "not a phone number".
     */
    private static PhoneNumber parsePhone(String num, String country) {
        PhoneNumber phone = null;
        try {
            phone = PhoneNumberUtil.getInstance().parse(num, country);
        } catch (NumberParseException e) {
            GossipsApp.logError(e);
        }
        return phone;
    }

    /**
     * Returns null when SHA-1 is unavailable, after logging.
     */
    protected static String sha1Salted(String field) {
        String pass = null;
        try {
            pass = AndroidUtils.hashString(addSalt(field), "SHA-1");
        } catch (NoSuchAlgorithmException e) {
            GossipsApp.logError(e);
        }
        return pass;
    }

    /**
     * Uses the app's country as the region for numbers written without an international prefix.
     */
    protected static PhoneNumber parsePhoneDefault(String num) {
        return parsePhone(num, GossipsApp.getInstance().getCountry());
    }

    /**
     * Both hashing helpers append this same fixed suffix, so changing it changes every hash they
     * produce.
     */
    private static String addSalt(String pass) {
        return pass + "spletni";
    }

    protected static void doNothing() {
    }

    /**
     * Keeps the current user's unread total in step with the server's count; overrides must call
     * super to keep this.
     */
    protected void onListUpdated(int totalCount, List<Chat> chats) {
        UserProfile u = app.getCurrentUser();
        if (u != null)
            u.setUnreadMsgCount(totalCount);
    }

    /**
     * Needs onCreate to have created the list; the view stays disabled until enableViews runs,
     * which onStart also calls.
     */
    protected final void disableWhileBusy(View v) {
        v.setEnabled(false);
        disabledViews.add(v);
    }

    protected final String formatPhone(String num) {
        PhoneNumber phone = parsePhoneDefault(num);
        return phone != null ? PhoneNumberUtil.getInstance().format(phone, PhoneNumberFormat.E164) : null;
    }

    protected final String regionOf(String num) {
        PhoneNumber phone = parsePhoneDefault(num);
        return phone != null ? PhoneNumberUtil.getInstance().getRegionCodeForNumber(phone) : null;
    }

    protected void onPrepare() {
    }

    protected void onReady() {
    }

    /**
     * A non-null waitDialog means one is showing, so repeated calls do not stack dialogs.
     */
    protected final void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new LoadingDialogFragment();
            FragmentManager fm = getSupportFragmentManager();
            waitDialog.show(fm, "waitDialog");
        }
    }

    /**
     * Dismisses with state loss allowed so it works after the state is saved; the field is cleared
     * even when dismissing throws, so the next show creates a fresh dialog.
     */
    protected final void hideWaitDialog() {
        if (waitDialog != null) {
            try {
                waitDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                GossipsApp.logError(e);
            }
            waitDialog = null;
        }
    }

    /**
     * The number must both parse with the default country and pass the library's validity check.
     */
    protected final boolean isValidPhone(String num) {
        PhoneNumber phone = parsePhoneDefault(num);
        return phone != null && PhoneNumberUtil.getInstance().isValidNumber(phone);
    }

    protected final void enableViews() {
        for (View v : disabledViews) {
            v.setEnabled(true);
        }
        disabledViews.clear();
    }

    /**
     * Stops the session tracker and drops the session before telling the server.
     */
    public final void logout() {
        app.stopSessionTracker();
        app.setSession(null);
        server.logout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = GossipsApp.getInstance();
        session = app.getPrefs();
        server = app.getUserAgent();
        disabledViews = new ArrayList<View>(2);
    }

    @Override
    protected void onPause() {
        app.onAppStop();
        super.onPause();
    }

    /**
     * The ad view is optional in the layout; it stays hidden until an ad actually loads, so a
     * failed load leaves no empty space.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final AdView view = (AdView) findViewById(ViewIds.adView);
        if (view != null) {
            view.setVisibility(View.GONE);
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.onAppStart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views left disabled when the screen stopped during a request become usable again here.
        app.attachActivity(this);
        enableViews();
        Tracker t = app.getTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStop() {
        app.onStopHook();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Online with no session or an expired session timer opens the login screen with true;
        // offline opens it with false.
        if (hasFocus && requiresLogin) {
            if (AndroidUtils.isNetworkConnected(this)) {
                ChatSession session = app.getSession();
                if (session == null || session.isTimerExpired()) {
                    LogRegActivity.start(this, true);
                }
            } else {
                LogRegActivity.start(this, false);
            }
        }
    }
}
