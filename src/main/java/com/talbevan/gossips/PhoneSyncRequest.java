/*
 * Registers the user's phone with the server, along with hashed numbers from the device contacts,
 * then sets up the session from the reply. start builds the ContactsRequest and fixes the region
 * and a SHA-1 digest. It then either sends at once or lets ContactsReader collect contact hashes
 * through hashPhone and call send. onSuccess turns the reply into a ChatSession, stores the
 * credentials, starts background services and opens the gossip list.
 */
package com.talbevan.gossips;

import android.text.TextUtils;

import com.talbevan.gossips.model.PrivacySettings;
import com.talbevan.gossips.model.ServerTime;
import com.talbevan.gossips.model.UserProfile;
import com.talbevan.gossips.network.ClientData;
import com.talbevan.gossips.network.ContactsRequest;
import com.talbevan.gossips.network.DefaultApiCallback;
import com.talbevan.gossips.network.ApiClient;
import com.talbevan.gossips.network.Response;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PhoneSyncRequest extends DefaultApiCallback {
    private AppActivity activity;
    private ApiClient requestManager;
    private PreferenceStore prefs;
    private String phone;
    private String clientName;
    private boolean isSilent;

    private String region;
    private MessageDigest digest;
    private boolean cancelled;

    public PhoneSyncRequest(GossipsApp application, AppActivity activity, String phone,
                            String clientName) {
        super(application);

        this.activity = activity;
        this.requestManager = application.getUserAgent();
        this.prefs = application.getPrefs();
        this.phone = phone;
        this.clientName = clientName;
        this.isSilent = false;
    }

    /**
     * Normalizes the number for the region set in start and returns its hex digest. It returns
     * null when the number cannot be normalized, so ContactsReader drops it. Runs on the reader's
     * worker thread.
     */
    protected final String hashPhone(String number) {
        final String origMessage = "Orig pn: " + number;
        GossipsApp.onTrace();
        final String interPhone = activity.normalizePhone(number, region);
        final String interMessage = "Inter pn: " + interPhone;
        GossipsApp.onTrace();
        return interPhone == null ? null : activity.digestHex(digest, interPhone);
    }

    public final void start(ClientData clientData) {
        activity.showWaitDialog();

        final ContactsRequest request = new ContactsRequest();
        request.setPhone(phone);
        request.setPhoneHash(activity.sha1Salted(phone));
        // clientName is sent as the pass and later saved as the password.
        request.setPass(clientName);
        request.setClientData(clientData);

        // Set before ContactsReader starts, since hashPhone reads region and digest from the
        // reader's thread.
        region = activity.regionOf(phone);
        final String regionMessage = "Region: " + region;
        GossipsApp.onTrace();

        digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            GossipsApp.logError(e);
        }

        // Without a digest the contacts can't be hashed, so they are not sent
        if (digest == null) {
            send(request);
        } else {
            new ContactsReader(this, activity.getContentResolver()).start(request);
        }
    }

    /**
     * Only records the flag, which onSuccess passes to GossipListActivity.start; the request
     * itself keeps running.
     */
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public final void onSuccess(Response response) {
        final ServerTime time = new ServerTime();
        response.parseObject("config", time);

        final UserProfile user = new UserProfile();
        response.parseObject("user", user);

        final PrivacySettings settings = new PrivacySettings();
        response.parseObject("settings", settings);

        // Each of the three parsed objects starts empty and is filled from its key in the
        // response.
        final ChatSession session = new ChatSession();
        session.setTimer(time);
        session.setProfile(user);
        session.setSettings(settings);

        host.setSession(session);
        host.getTimeFormatter().setTimeOffset(time.getClockOffset());

        // Credentials are saved only after a successful reply.
        prefs.setLogin(phone);
        prefs.setPassword(clientName);

        host.startCredentials();
        host.startSessionTracker();

        final String pushToken = prefs.getGcmRegId();
        if (!TextUtils.isEmpty(pushToken)) {
            requestManager.updatePushToken(pushToken);
        }

        final String smsToken = prefs.getSmsValidate();
        if (!TextUtils.isEmpty(smsToken)) {
            // Cleared before the call so the SMS token is sent once.
            prefs.setSmsValidate(null);
            requestManager.onSms(smsToken);
        }

        activity.hideWaitDialog();

        // isSilent is set false in the constructor and not changed here, so the list opens.
        if (!isSilent) {
            GossipListActivity.start(activity, cancelled);
        }
    }

    protected final void send(ContactsRequest request) {
        requestManager.register(request, this);
    }
}
