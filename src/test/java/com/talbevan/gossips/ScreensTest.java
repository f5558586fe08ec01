package com.talbevan.gossips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.model.PrivacySettings;
import com.talbevan.gossips.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each screen opens from its start. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private <A extends Activity> A open(Class<A> type) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        A screen = Robolectric.buildActivity(type, next).setup().get();
        assertFalse(screen.isFinishing());
        return screen;
    }

    @Test
    public void eachScreenOpensFromItsStart() {
        ChatSession session = new ChatSession();
        session.setProfile(new UserProfile());
        session.setSettings(new PrivacySettings());
        GossipsApp.getInstance().setSession(session);

        LogRegActivity.start(host, false);
        // The country of the locale (US) is picked.
        assertEquals("+1", ((TextView) open(LogRegActivity.class).findViewById(ViewIds.country_code)).getText().toString());
        LogRegActivity.start(host, true);
        open(LogRegActivity.class);
        GossipListActivity.start(host, false);
        open(GossipListActivity.class);
        GossipActivity.start(host, new Post("text", 0x336699));
        open(GossipActivity.class);
        CreateGossipActivity.start(host);
        open(CreateGossipActivity.class);
        SettingsActivity.start(host);
        open(SettingsActivity.class);
        ChatListActivity.start(host);
        open(ChatListActivity.class);
        ChatActivity.start(host, new Post("text", 0x336699), null, null);
        open(ChatActivity.class);
    }
}
