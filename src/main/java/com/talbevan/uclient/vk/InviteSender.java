/*
 * Sends one VK SDK request per friend, in list order, carrying owner_id, message and attachments,
 * and waits 300 ms between requests. start sends the first request. Each answer advances the
 * shared counters: sentCount counts answered requests and currentIndex counts successful posts. It
 * then reports progress and either schedules the next friend or, once every friend has been
 * answered, logs the ids of successful posts through the Launcher connection and reports
 * completion. cancel logs the ids gathered so far and clears them.
 */
package com.talbevan.uclient.vk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.vk.sdk.api.b_2;
import com.vk.sdk.m;
import com.talbevan.mmeet.R;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class InviteSender {

    private final String userId;
    private final String attachmentBase;
    private final String message;
    private final String referralUrl;
    private final int appId;
    /**
     * Friends to invite, visited in list order; the list must be non-empty, because start reads
     * index 0.
     */
    final List<FriendEntry> friends;
    final InviteCallback callback;

    /**
     * Number of requests answered, whether they posted or failed; it is also the index of the next
     * friend to send.
     */
    int sentCount;
    /**
     * Counts successful posts only, and is passed to the callback as the invited count.
     */
    int currentIndex;
    /**
     * Friends whose request succeeded, in order; logInvite reports their ids.
     */
    final List<FriendEntry> invitedFriends = new ArrayList<FriendEntry>();

    public InviteSender(String userId,
                        String attachmentBase,
                        String message,
                        String referralUrl,
                        int appId,
                        List<FriendEntry> friends,
                        InviteCallback callback) {
        this.userId = userId;
        this.attachmentBase = attachmentBase;
        this.message = message;
        this.referralUrl = referralUrl;
        this.appId = appId;
        this.friends = friends;
        this.callback = callback;
    }

    /**
     * Appends each id followed by ';' and then trims the last separator, so {5, 7} gives "5;7" and
     * an empty array yields no characters.
     */
    private static String join(int[] ids) {
        StringBuilder result = new StringBuilder();

        for (int id : ids) {
            result.append(id);
            result.append(';');
        }

        if (result.length() > 0) {
            result.setLength(result.length() - 1);
        }

        return result.toString();
    }

    /**
     * Only reports progress as answered count, list size and successful count; the callers test
     * for completion.
     */
    private void checkFinished(int index) {
        callback.onInviteProgress(sentCount, friends.size(), index);
    }

    /**
     * Puts the app id, user id and joined ids under the "VK_INVITE" key, then calls flush on the
     * same sender.
     */
    final void logInvite(ClientSender clientSender, int[] ids) {
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("vkId", Integer.toString(appId));
        params.put("userId", userId);
        params.put("ids", join(ids));
        clientSender.transmitGCMRegistrationId("VK_INVITE", params);
        clientSender.flush();
    }

    final void sendInvite(final int index) {
        final FriendEntry friendEntry = friends.get(index);
        final int userId = friendEntry.getUser().getId();
        // String.valueOf turns a null attachmentBase into the text "null" rather than throwing.
        String attachments = new StringBuilder(String.valueOf(attachmentBase))
                .append(",")
                .append(referralUrl)
                .toString();
        // The result arrives in one of the two a overloads of the anonymous g below: the b_2 one
        // on failure, the h one on success.
        new com.vk.sdk.api.b.e().a(com.vk.sdk.api.c.a("owner_id", userId,
                "message", message,
                "attachments", attachments))
                .a(new com.vk.sdk.api.g() {
                    @Override
                    public final void a(final b_2 error) {
                        // posting limit reached: tell the user and return to the launcher
                        if (error.d == -101 && error.b.d == 214) {
                            // In this branch no next request is scheduled, sentCount is unchanged
                            // and onInviteFinished is not called, so the run stops here.
                            Activity activity = m.a();
                            if (activity != null) {
                                Toast.makeText(activity.getApplicationContext(),
                                        R.string.vk_limit_message, Toast.LENGTH_LONG).show();
                                activity.startActivity(new Intent(activity, Launcher.class));
                            }
                        } else {
                            // Any other failure counts as answered but not invited: sentCount
                            // moves on and currentIndex stays.
                            sentCount++;
                            checkFinished(currentIndex);
                            // With 3 friends, the third answer makes sentCount 3 and ends the run;
                            // earlier answers schedule the next index instead.
                            if (sentCount == friends.size()) {
                                Launcher.initConnection();
                                ClientSender clientSender = Launcher.getConnection();
                                logInvite(clientSender, getSelectedIds());
                                callback.onInviteFinished(currentIndex);
                            } else {
                                // new Handler() binds to the calling thread's Looper, so this
                                // callback must run on a thread that has one.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // sentCount equals the next unsent index, because each
                                        // answer adds exactly one to it.
                                        sendInvite(sentCount);
                                    }
                                }, 300);
                            }
                        }
                    }

                    @Override
                    public final void a(final com.vk.sdk.api.h response) {
                        // Records the friend and bumps both counters before reporting, so the
                        // progress call already shows the new totals.
                        invitedFriends.add(friendEntry);
                        callback.onInvited(userId);
                        currentIndex++;
                        sentCount++;
                        checkFinished(currentIndex);
                        if (sentCount == friends.size()) {
                            Launcher.initConnection();
                            ClientSender clientSender = Launcher.getConnection();
                            logInvite(clientSender, getSelectedIds());
                            callback.onInviteFinished(currentIndex);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendInvite(sentCount);
                                }
                            }, 300);
                        }
                    }
                });
    }

    final int[] getSelectedIds() {
        int[] result = new int[invitedFriends.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = invitedFriends.get(i).getUser().getId();
        }

        return result;
    }

    /**
     * On a new sender both counters are 0, so this reports zero progress and sends the first
     * friend.
     */
    public final void start() {
        checkFinished(currentIndex);
        sendInvite(sentCount);
    }

    /**
     * Logs what was invited so far and empties the list, so a later finish would log only
     * successes after this point.
     */
    public final void cancel() {
        Launcher.initConnection();
        ClientSender clientSender = Launcher.getConnection();
        logInvite(clientSender, getSelectedIds());
        invitedFriends.clear();
    }
}
