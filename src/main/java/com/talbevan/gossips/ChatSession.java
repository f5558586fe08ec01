/*
 * Holds client session state as one serializable object: profile, privacy settings, known peers
 * keyed by sid, the current peer, notifications, the open conversation and a server timer. Most
 * members are plain accessors; only the peers map and the timer carry logic.
 */
package com.talbevan.gossips;

import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Comment;
import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.model.PrivacySettings;
import com.talbevan.gossips.model.ServerTime;
import com.talbevan.gossips.model.UserProfile;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ChatSession implements Serializable {
    private PrivacySettings settings;
    private UserProfile profile;
    private boolean ready, active;
    /**
     * Keyed by getSid(); addPeer replaces any entry with the same sid.
     */
    private final Map<String, Post> peers = new HashMap<String, Post>();
    private ServerTime timer;
    private Post currentPeer;
    private Comment notifications;
    private Chat conversation;

    /**
     * Returns the map's live values view, in no fixed order.
     */
    public final Collection<Post> getPeers() {
        return peers.values();
    }
    public final void addPeer(Post peer) {
        peers.put(peer.getSid(), peer);
    }
    public final void updatePeer(Post peer) {
        // Copies only the background URL, comments, likes and version into the stored object, so
        // references already handed out see the change; unknown sids are ignored.
        Post existing = peers.get(peer.getSid());
        if (existing != null) {
            existing.setBgFileUrl(peer.getBgFileUrl());
            existing.setComments(peer.getComments());
            existing.setLikes(peer.getLikes());
            existing.setVersion(peer.getVersion());
        }
    }
    public final void setSettings(PrivacySettings settings) {
        this.settings = settings;
    }
    public final PrivacySettings getSettings() {
        return settings;
    }
    public final ServerTime getTimer() {
        return timer;
    }
    public final void setTimer(ServerTime timer) {
        this.timer = timer;
    }
    public final boolean isReady() {
        return ready;
    }
    public final void setReady(boolean ready) {
        this.ready = ready;
    }
    public final Post getCurrentPeer() {
        return currentPeer;
    }
    public final void setCurrentPeer(Post currentPeer) {
        this.currentPeer = currentPeer;
    }
    public final Comment getNotifications() {
        return notifications;
    }
    public final void setNotifications(Comment notifications) {
        this.notifications = notifications;
    }
    public final Chat getConversation() {
        return conversation;
    }
    public final void setConversation(Chat conversation) {
        this.conversation = conversation;
    }
    public final UserProfile getProfile() {
        return profile;
    }
    public final void setProfile(UserProfile profile) {
        this.profile = profile;
    }
    public final boolean isActive() {
        return active;
    }
    public final void setActive(boolean active) {
        this.active = active;
    }
    public final boolean isTimerExpired() {
        if (timer != null) {
            // Expiry is the server timestamp plus the timeout in milliseconds, compared with local
            // time shifted by the clock offset. Example: server 1,000,000 ms and 60 s give
            // 1,060,000; local 1,070,000 minus offset 5,000 is 1,065,000, so the timer has
            // expired.
            long expireMs = timer.getServerTs()
                + timer.getSessionTimeoutSec() * 1000;
            long localTs = System.currentTimeMillis() - timer.getClockOffset();
            return localTs >= expireMs;
        }
        // With no timer the session counts as expired.
        return true;
    }
    /**
     * Makes the timer count as expired.
     */
    public final void resetTimer() {
        if (timer != null) {
            // With serverTs 0 the expiry falls one timeout after the epoch, so any current clock
            // reads as expired. Without a timer nothing changes, which isTimerExpired already
            // treats as expired.
            timer.setServerTs(0L);
        }
    }
}
