package com.talbevan.gossips;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.talbevan.gossips.model.Chat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {
    private static Chat chat(String id, long messageId) throws Exception {
        Chat chat = new Chat();
        chat.fromJson(new JSONObject().put("id", id).put("message", new JSONObject().put("id", messageId)));
        return chat;
    }

    @Test
    public void updatesReplaceKnownChatsAfterARemoval() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ChatListAdapter adapter = new ChatListAdapter(LayoutInflater.from(context), null,
                new ListView(context));
        adapter.appendChats(Arrays.asList(chat("a", 5), chat("b", 9), chat("c", 3)), false);
        adapter.removeAt(0);
        adapter.upsertChats(Arrays.asList(chat("c", 12), chat("d", 1)));

        assertEquals(3, adapter.getCount());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Chat chat = adapter.getChatAt(i);
            rows.append(" ").append(chat.getId()).append(chat.getMessage().getId());
        }
        assertEquals(" b9 c12 d1", rows.toString());
    }
}
