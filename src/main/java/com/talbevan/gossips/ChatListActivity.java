/*
 * Lists the user's chats with paging through ChatListAdapter. The first resume after creation
 * hides the list and loads the first page, whose result ChatListCallback shows; later resumes only
 * redraw. Tapping a chat opens ChatActivity with a Post made from the chat's title and secret id,
 * and the context menu's one item deletes a chat both locally and on the server.
 */
package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Post;

import java.util.List;

public class ChatListActivity extends AppActivity {
    ListView chatList;
    View emptyView;
    View loadingView;
    ChatListAdapter adapter;
    /**
     * Set in onCreate so only the first onResume loads; later resumes just redraw the adapter.
     */
    private boolean needsReload;

    public ChatListActivity() {
        super(true);
    }

    public static void start(Context context) {
        Intent i = new Intent(context, ChatListActivity.class);
        context.startActivity(i);
    }

    // Requests chats from the server; the result is shown by ChatListCallback.
    void loadChats(long offset, long count) {
        server.getChatList(offset, count, new ChatListCallback(this, app));
    }

    @Override
    protected final void onListUpdated(int totalCount, List<Chat> chats) {
        super.onListUpdated(totalCount, chats);
        adapter.upsertChats(chats);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean handled = false;
        if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Chat chat = info.position < adapter.getCount() ? adapter.removeAt(info.position) : null;
            if (chat != null) {
                adapter.notifyDataSetChanged();
                server.deleteChat(chat.getId());
            }
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.chatList);
        chatList = (ListView) findViewById(ViewIds.list);
        emptyView = findViewById(android.R.id.empty);
        chatList.setEmptyView(emptyView);
        loadingView = findViewById(ViewIds.progress);
        adapter = new ChatListAdapter(getLayoutInflater(), this, chatList);
        chatList.setAdapter(adapter);
        chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= adapter.getCount()) {
                    return; // the loading footer row has no chat
                }
                Chat c = adapter.getChatAt(position);
                // The black background tells ChatActivity to fetch the full secret, since only the
                // title is known here.
                Post p = new Post(c.getTitle(), Color.BLACK);
                p.setSid(c.getSecretId());
                ChatActivity.start(ChatListActivity.this, p, null, c);
            }
        });
        registerForContextMenu(chatList);
        needsReload = true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(StringIds.deleteChat);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            needsReload = false;
            // Both views stay hidden while loading; ChatListCallback makes them visible again when
            // the page arrives.
            chatList.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            adapter.loadMore();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
