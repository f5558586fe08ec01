package com.talbevan.gossips;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.talbevan.android.AndroidUtils;

/** Store app preferences. */
public final class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Get login. */
    protected final String getLogin() {
        return prefs.getString("login", null);
    }

    protected final void setAppVersion(int appVersion) {
        Editor editor = prefs.edit();
        editor.putInt("appVersion", appVersion);
        AndroidUtils.commitPreferences(editor);
    }

    protected final void setLogin(String login) {
        Editor editor = prefs.edit();
        editor.putString("login", login);
        AndroidUtils.commitPreferences(editor);
    }

    protected final String getPassword() {
        return prefs.getString("passw", null);
    }

    protected final void setPassword(String passw) {
        Editor editor = prefs.edit();
        editor.putString("passw", passw);
        AndroidUtils.commitPreferences(editor);
    }

    protected final String getUid() {
        return prefs.getString("uid", null);
    }

    protected final void setUid(String uid) {
        Editor editor = prefs.edit();
        editor.putString("uid", uid);
        AndroidUtils.commitPreferences(editor);
    }

    protected final String getGcmRegId() {
        return prefs.getString("gcmRegId", null);
    }

    protected final void setGcmRegId(String gcmRegId) {
        Editor editor = prefs.edit();
        editor.putString("gcmRegId", gcmRegId);
        AndroidUtils.commitPreferences(editor);
    }

    protected final int getAppVersion() {
        return prefs.getInt("appVersion", -1);
    }

    protected final void setReferrer(String referrer) {
        Editor editor = prefs.edit();
        editor.putString("referrer", referrer);
        AndroidUtils.commitPreferences(editor);
    }

    protected final String getSmsValidate() {
        return prefs.getString("smsValidate", null);
    }

    protected final void setSmsValidate(String smsValidate) {
        Editor editor = prefs.edit();
        editor.putString("smsValidate", smsValidate);
        AndroidUtils.commitPreferences(editor);
    }
}
