/*
 * Records the hour at which each user id was invited and persists the map in SharedPreferences
 * under "invites" as a string such as 12:480000;34:480001;. Hours are whole hours since the epoch.
 * loadInvites merges saved entries younger than 24 hours into the in-memory map, and save rewrites
 * the string from the whole map.
 */
package com.talbevan.uclient.vk;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

final class InviteStore {

    private final SharedPreferences prefs;

    private final Map<Integer, Integer> invitedAt = new HashMap<>();

    public InviteStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final void save() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, Integer> entry : invitedAt.entrySet()) {
            int userId = entry.getKey();
            int hour = entry.getValue();
            sb.append(userId);
            sb.append(':');
            sb.append(hour);
            sb.append(';');
        }
        String serialized = sb.toString();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("invites", serialized);
        editor.apply();
    }

    public final void markInvited(int id, long timestamp) {
        // Integer division truncates to the start of the hour: 5,400,000 ms gives hour 1.
        int hour = (int) (timestamp / (1000 * 60 * 60));
        invitedAt.put(id, hour);
    }

    public final boolean isInvited(int id) {
        return invitedAt.containsKey(id);
    }

    public final Map<Integer, Integer> loadInvites() {
        String serialized = prefs.getString("invites", null);
        if (serialized != null) {
            String[] pairs = serialized.split(";");
            if (pairs.length > 0) {
                final int HOUR_MS = 1000 * 60 * 60;
                int now = (int) (System.currentTimeMillis() / HOUR_MS);
                for (String pair : pairs) {
                    String[] chunks = pair.split(":");
                    // Pieces without a colon are skipped.
                    if (chunks.length > 1) {
                        int userId = -1;
                        int hour = -1;
                        try {
                            userId = Integer.valueOf(chunks[0]);
                            hour = Integer.valueOf(chunks[1]);
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                        // -1 flags a failed parse; with now = 1000 the test keeps hour 977 and
                        // drops hour 976, so only entries at most 23 full hours old survive.
                        if (userId != -1 && hour != -1 && hour > now - 24) {
                            invitedAt.put(userId, hour);
                        }
                    }
                }
            }
        }
        // The live map is returned, not a copy.
        return invitedAt;
    }
}
