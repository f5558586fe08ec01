/*
 * Feeds a conversation's messages to a list view with the oldest at the top, while storing them
 * newest first. New messages go in at the front of the store and older pages at the back, and
 * messageAt reverses the index for display. A hidden header row shows while an older page loads.
 * Reaching the top row requests that page from the activity using the oldest cursor.
 */
package com.talbevan.gossips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Message;
import com.talbevan.gossips.views.MessageLayout;

import java.util.ArrayList;
import java.util.List;

public final class MessageAdapter extends BaseAdapter {
    private final ChatActivity activity;
    private final LayoutInflater inflater;
    private final ListView listView;
    private List<Message> messages;
    private Chat conversation;
    private View header;
    private boolean hasMoreOlder, loadingOlder;
    /**
     * Stays -1 until the first appendMessages supplies a cursor.
     */
    private long oldestCursor = -1;

    /**
     * Constructs new adapter.
     *
     * @param inflater LayoutInflater
     * @param activity ChatActivity
     * @param listView ListView the loading header is added to
     */
    public MessageAdapter(LayoutInflater inflater,
        ChatActivity activity, ListView listView)
    {
        this.inflater = inflater;
        this.activity = activity;
        this.listView = listView;
        messages = new ArrayList<Message>();
        header = inflater.inflate(LayoutIds.loading_item, listView, false);
        header.setVisibility(View.GONE); // hiding, no loading
        listView.addHeaderView(header);
    }

    private Message messageAt(int i) {
        // Example: stored [m3, m2, m1] with i 0 gives index 2, which is m1, the oldest. Displaying
        // the top row is what starts loading older messages.
        if (i == 0 && hasMoreOlder && !loadingOlder) {
            showLoading();
        }
        // Oldest at the top, latest at the bottom
        return messages.get(messages.size() - i - 1);
    }

    private void showLoading() {
        loadingOlder = true;
        header.setVisibility(View.VISIBLE);
        activity.loadMessages(oldestCursor);
    }

    public final void loadMore() {
        showLoading();
    }

    public final void setConversation(Chat chat) {
        this.conversation = chat;
    }

    public final void addMessage(Message msg) {
        // Index 0 holds the newest message, which messageAt shows last.
        messages.add(0, msg);
        notifyDataSetChanged();
        // The header takes list position 0, so list positions run one ahead of message indexes.
        listView.setSelectionFromTop(messages.size() - 1, 0);
    }

    public final void appendMessages(List<Message> list, long cursor,
        boolean moreExists)
    {
        // Older messages go to the end of the store, which is the top of the display.
        messages.addAll(list);
        oldestCursor = cursor;
        hasMoreOlder = moreExists;

        loadingOlder = false;
        header.setVisibility(View.GONE);
        // Positions count the header, so list.size() is the last newly loaded row, just above the
        // message that was on top before.
        notifyDataSetChanged();
        // First view is header, not message
        listView.setSelectionFromTop(list.size(), 0);
    }

    // -------------------------- Inherited methods --------------------------
    @Override
    public final int getCount() {
        return messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return messageAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        Message message = messageAt(position);
        MessageLayout layout;
        if (!(convertView instanceof MessageLayout)) {
            layout = (MessageLayout) inflater.inflate(LayoutIds.message_item,
                parent, false);
            layout.findViews();
        } else {
            layout = (MessageLayout) convertView;
        }
        // The conversation is passed to every row before the message is bound.
        layout.setMessage(conversation);
        layout.bind(message);
        return layout;
    }
}
