/*
 * Tracks per-slot usage days in SharedPreferences: one key per slot index holds slash-joined day
 * numbers, and an int "succeeded" holds the last successful slot. recordUse adds the current day
 * number to a slot. nextIndex finds a slot with fewer than three recorded days, and setSucceeded
 * wipes a slot's history and makes it current. current stays 0 until getSucceeded or setSucceeded
 * runs, and nextIndex compares against it.
 */
package com.talbevan.uclient;

import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class SlotStore {
    private final SharedPreferences prefs;
    private int current;

    public SlotStore(final SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * A missing key gives an empty set; duplicate days collapse, so a slot counts distinct days
     * only.
     */
    private Set<String> loadSet(String key) {
        final Set<String> set = new HashSet<String>();
        final String value = prefs.getString(key, null);
        if (value != null) {
            Collections.addAll(set, value.split("/"));
        }
        return set;
    }

    public final int getSucceeded() {
        return (current = prefs.getInt("succeeded", 0));
    }

    public final int nextIndex(final int index) {
        int n;
        // From the current slot, the search restarts at 0 and skips that slot; from any other slot
        // it continues upward. Example: with current 5 and slots 0 to 4 and 6 each holding fewer
        // than three days, nextIndex(5) returns 0 and nextIndex(4) returns 6.
        if (index == current) {
            //search next
            n = 0;
            while (n < 100) {
                if (n != index) {
                    final Set<String> set = loadSet(Integer.toString(n));
                    if ((set == null) || (set.size() < 3)) {
                        return n;
                    }
                }
                ++n;
            }
        } else {
            n = index + 1;
            while (n < 100) {
                final Set<String> set = loadSet(Integer.toString(n));
                if ((set == null) || (set.size() < 3)) {
                    return n;
                }
                ++n;
            }
        }
        // 0 is also the fallback when every slot searched up to 99 has three or more days.
        return 0;
    }

    public final void clear() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public final void recordUse(final int index) {
        final String key = Integer.toString(index);
        Set<String> set = loadSet(key);
        // Day number counted from the epoch in UTC, so 172800000 ms gives 2; a second use on the
        // same day adds nothing.
        set.add(Long.toString(System.currentTimeMillis() / 86400000L));
        final SharedPreferences.Editor editor = prefs.edit();
        final StringBuilder sb = new StringBuilder();
        if (set.size() > 0) {
            final Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                final String s = iterator.next();
                sb.append(s).append("/");
            }
            // Drops the trailing slash left by the loop.
            sb.setLength(sb.length() - 1);
        }
        editor.putString(key, sb.toString());
        editor.apply();
    }

    public final void setSucceeded(final int index) {
        final String key = Integer.toString(index);
        final SharedPreferences.Editor editor = prefs.edit();
        // Removing the slot's key resets its day count, so nextIndex can pick it again.
        editor.remove(key);
        editor.putInt("succeeded", index);
        editor.apply();
        current = index;
    }
}
