/*
 * Handles a chat-list page for ChatListActivity: it parses the chats, shows the list instead of
 * the empty and loading views, and passes the page and hasNext to the adapter.
 */
package com.talbevan.gossips;

import android.view.View;

import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.network.DefaultApiCallback;
import com.talbevan.gossips.network.Response;

import java.util.List;

final class ChatListCallback extends DefaultApiCallback {
    final ChatListActivity activity;

    ChatListCallback(ChatListActivity activity, GossipsApp app) {
        super(app);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Response response) {
        super.onSuccess(response);
        // Runs only on success, so after a failed request the list stays hidden behind the loading
        // view.
        List<Chat> list = response.parseList("chats", new Chat());
        activity.chatList.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
        activity.adapter.appendChats(list, response.getBoolean("hasNext"));
    }
}
