/*
 * Backs a chat list view with an ordered list of chats plus a map from chat id to list position,
 * which upsertChats, removeAt and appendChats keep in step. appendChats merges a page, widens the
 * oldest and newest cursors from each chat's message id, hides the footer and refreshes the view.
 * When the last row is fetched and more chats exist, getChatAt asks the activity for another page
 * through showLoading. loadingMore then blocks repeat requests until the next appendChats.
 */
package com.talbevan.gossips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Message;
import com.talbevan.gossips.views.ChatLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChatListAdapter extends BaseAdapter {
    private final ChatListActivity activity;
    private final LayoutInflater inflater;
    private final ListView listView;
    private final List<Chat> chats = new ArrayList<Chat>();
    /**
     * Must hold each chat's current index in chats; a stale entry makes upsertChats overwrite the
     * wrong row.
     */
    private final Map<String, Integer> indexById = new HashMap<String, Integer>();
    private View footer;
    /**
     * -1 means no message has been seen yet; the first message sets both.
     */
    private long oldestTimestamp = -1, newestTimestamp = -1;
    private boolean hasMore, loadingMore;

    public ChatListAdapter(LayoutInflater inflater,
        ChatListActivity activity, ListView listView)
    {
        this.inflater = inflater;
        this.activity = activity;
        this.listView = listView;
        // A loading row shown only between showLoading and appendChats.
        footer = inflater.inflate(LayoutIds.loading_item, listView, false);
        listView.addFooterView(footer);
    }

    private void showLoading() {
        loadingMore = true;
        footer.setVisibility(View.VISIBLE);
        // Only appendChats clears loadingMore and hides the footer, so until a page arrives no
        // further request is made from getChatAt.
        activity.loadChats(oldestTimestamp, newestTimestamp);
    }

    // -------------------------- Public methods --------------------------
    public final Chat removeAt(int index) {
        Chat removed = chats.remove(index);
        indexById.remove(removed.getId());
        // Later chats move up one place.
        for (Map.Entry<String, Integer> entry : indexById.entrySet()) {
            // Example: with a, b, c at 0, 1, 2, removeAt(0) drops a and maps b to 0 and c to 1.
            // The view is not notified here.
            if (entry.getValue() > index) {
                entry.setValue(entry.getValue() - 1);
            }
        }
        return removed;
    }

    public final void loadMore() {
        showLoading();
    }

    public final void upsertChats(List<Chat> list) {
        for (Chat chat : list) {
            // A known id is replaced in place, so its position stays; a new id goes to the end
            // with an index equal to the old size. No view refresh happens here.
            Integer exists = indexById.get(chat.getId());
            if (exists != null) {
                chats.set(exists, chat);
            } else {
                indexById.put(chat.getId(), chats.size());
                chats.add(chat);
            }
        }
    }

    public final void appendChats(List<Chat> list, boolean hasMore) {
        upsertChats(list);
        this.hasMore = hasMore;
        // Store new cursors
        for (Chat chat : list) {
            Message msg = chat.getMessage();
            if (msg != null) {
                // The message id serves as the cursor value. Example: ids 50, 20, 80 from a fresh
                // start give newest 80 and oldest 20.
                long createdAt = msg.getId();
                if (createdAt > newestTimestamp || newestTimestamp == -1) {
                    newestTimestamp = createdAt;
                }
                if (createdAt < oldestTimestamp || oldestTimestamp == -1) {
                    oldestTimestamp = createdAt;
                }
            }
        }

        loadingMore = false;
        footer.setVisibility(View.GONE);
        notifyDataSetChanged();
    }

    public final Chat getChatAt(int position) {
        // Fetching the last row from getView or getItem is what triggers paging as the list
        // scrolls to its end.
        if (!loadingMore /*don't do the same multiple times*/
            && hasMore /*end not reached*/
            && position == chats.size() - 1)
        {
            showLoading();
        }
        return chats.get(position);
    }

    // -------------------------- Inherited methods --------------------------
    @Override
    public final int getCount() {
        return chats.size();
    }

    @Override
    public final Object getItem(int position) {
        return getChatAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they shift when a chat is removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        Chat chat = getChatAt(position);
        ChatLayout layout;
        // Any recycled view that is not a ChatLayout, null included, is replaced by a fresh row
        // whose child views are looked up once.
        if (!(convertView instanceof ChatLayout)) {
            layout = (ChatLayout) inflater.inflate(LayoutIds.chat_item,
                parent, false);
            layout.findViews();
        } else {
            layout = (ChatLayout) convertView;
        }
        layout.bind(chat);
        return layout;
    }
}
