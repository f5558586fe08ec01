/*
 * Wraps SharedPreferences for client values: numeric-keyed strings through getValue and putValue,
 * plus named entries for the first-run flag, the push registration id and the interstitial show
 * time. Each write opens an editor and commits synchronously. getSessionId creates and stores an
 * id under key -1 on its first call, so later calls return the same value.
 */
package com.talbevan.uclient;

import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

public final class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(final SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final synchronized String getSessionId() {
        // The method is synchronized, so two concurrent first calls cannot each generate and store
        // a different id.
        String s = getValue(-1);
        if (s == null) {
            SecureRandom rnd = new SecureRandom();
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // The id is "0." followed by year, month, day, hour, minute and second joined by
            // underscores, then the absolute value of a random int; Calendar.MONTH counts from 0.
            s = "";
            s += "0.";
            s += Integer.toString(cal.get(Calendar.YEAR));
            s += "_";
            s += Integer.toString(cal.get(Calendar.MONTH));
            s += "_";
            s += Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
            s += "_";
            s += Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
            s += "_";
            s += Integer.toString(cal.get(Calendar.MINUTE));
            s += "_";
            s += Integer.toString(cal.get(Calendar.SECOND));
            s += "_";
            s += Math.abs(rnd.nextInt());

            putValue(-1, s);
        }
        return s;
    }

    public final String getValue(final int type) {
        // Numeric keys are stored as their decimal text, so -1 becomes "-1"; a missing key gives
        // null.
        return prefs.getString(Integer.toString(type), null);
    }

    public final void putValue(final int type, final String value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Integer.toString(type), value);
        editor.commit();
    }

    public final void setInterstitialShowTime(long value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("interstitialShowTime", value);
        editor.commit();
    }

    public final void setGcmRegId(final String value) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("gcmRegId", value);
        editor.commit();
    }

    public final String getLegacyId() {
        // Reads key -2 through getValue.
        return getValue(-2);
    }

    public final void markFirstRunDone() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstRun", false);
        editor.commit();
    }

    public final boolean isFirstRun() {
        // Defaults to true until markFirstRunDone stores false.
        return prefs.getBoolean("firstRun", true);
    }

    public final String getGcmRegId() {
        return prefs.getString("gcmRegId", null);
    }

    public final long getInterstitialShowTime() {
        return prefs.getLong("interstitialShowTime", 0);
    }
}
