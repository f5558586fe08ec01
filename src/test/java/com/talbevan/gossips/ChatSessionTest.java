package com.talbevan.gossips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.model.ServerTime;

import org.json.JSONObject;
import org.junit.Test;

public class ChatSessionTest {
    @Test
    public void timerExpiresAfterTheSessionTimeoutOrWhenReset() throws Exception {
        ChatSession session = new ChatSession();
        assertTrue(session.isTimerExpired());
        ServerTime timer = new ServerTime();
        timer.fromJson(new JSONObject().put("serverTs", 1000000L).put("sessionTimeoutSec", 60));
        session.setTimer(timer);
        assertFalse(session.isTimerExpired());
        session.resetTimer();
        assertTrue(session.isTimerExpired());
    }

    @Test
    public void updatesAKnownPeerInPlaceAndIgnoresAnUnknownOne() throws Exception {
        ChatSession session = new ChatSession();
        Post peer = new Post();
        peer.fromJson(new JSONObject().put("sid", "a").put("likes", 1));
        session.addPeer(peer);
        session.setCurrentPeer(peer);
        Post update = new Post();
        update.fromJson(new JSONObject().put("sid", "a").put("likes", 5).put("comments", 2).put("version", 3));
        session.updatePeer(update);
        Post unknown = new Post();
        unknown.fromJson(new JSONObject().put("sid", "b"));
        session.updatePeer(unknown);
        assertEquals(1, session.getPeers().size());
        assertSame(peer, session.getCurrentPeer());
        assertEquals(5, peer.getLikes());
        assertEquals(2, peer.getComments());
        assertEquals(3, peer.getVersion());
    }
}
