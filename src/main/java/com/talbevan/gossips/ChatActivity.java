/*
 * Shows one conversation and sends messages in it. start() puts the peer post, optional comment
 * and chat into the session, and onCreate reads them back from there, so the screen must be opened
 * through start(). A chat that is null or empty has no history; the first sent message makes the
 * server create it, and the chat it returns is linked to the post and comment. An existing chat
 * loads its history in pages through the adapter, refreshes from list updates, and is marked read
 * on pause. A send that comes back with error code 301 disables texting for this chat.
 */
package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevan.android.AndroidUtils;
import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Comment;
import com.talbevan.gossips.model.Message;
import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.model.UserProfile;
import com.talbevan.gossips.network.DefaultApiCallback;
import com.talbevan.gossips.network.Response;
import com.talbevan.gossips.views.Avatar;
import com.talbevan.gossips.views.CommentLayout;

import java.util.List;

public class ChatActivity extends AppActivity {
    MessageAdapter adapter;
    ImageButton sendButton;
    View progressView;
    private TextView titleView;
    /**
     * The post, comment and chat come from the session; chat may be null or empty until the first
     * message is sent.
     */
    Post contact;
    Comment partner;
    Chat chat;

    public ChatActivity() {
        super(true);
    }

    /**
     * The three values travel through the session rather than intent extras, so a later start
     * overwrites them.
     */
    public static void start(Context ctx, Post post, Comment comment, Chat chat) {
        GossipsApp.getInstance().getSession().setCurrentPeer(post);
        GossipsApp.getInstance().getSession().setNotifications(comment);
        GossipsApp.getInstance().getSession().setConversation(chat);
        Intent i = new Intent(ctx, ChatActivity.class);
        ctx.startActivity(i);
    }

    /**
     * Needs contact to be non-null; it runs again once the full secret has been fetched.
     */
    final void updateTitle() {
        titleView.setText(contact.getText());
        titleView.setBackgroundColor(contact.getBgColor());
    }

    @Override
    protected final void onListUpdated(int totalCount, List<Chat> chats) {
        super.onListUpdated(totalCount, chats);
        if (chat != null) {
            String id = chat.getId();
            if (id != null) {
                for (Chat c : chats) {
                    if (id.equals(c.getId())) {
                        chat.setMsgCount(c.getMsgCount());
                        adapter.addMessage(c.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The argument is passed to the server as the paging position; for a non-empty page the
     * adapter gets the messages, the last message's id and hasNext. The progress view hides even
     * when the page is empty.
     */
    public final void loadMessages(long i) {
        server.getChatMessages(chat.getId(), i, new DefaultApiCallback(GossipsApp.getInstance()) {
            @Override
            public final void onSuccess(Response response) {
                super.onSuccess(response);
                List<Message> list = response.parseList("messages", new Message());
                if (list != null && list.size() > 0) {
                    long i = list.get(list.size() - 1).getId();
                    adapter.appendMessages(list, i, response.getBoolean("hasNext"));
                }

                progressView.setVisibility(View.GONE);
            }
        }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.chat);
        ChatSession session = app.getSession();
        // With no session, the login screen opens and this screen closes before any view is set
        // up.
        if (session == null) {
            LogRegActivity.start(this, true);
            finish();
            return;
        }

        contact = session.getCurrentPeer();
        partner = session.getNotifications();
        chat = session.getConversation();
        titleView = (TextView) findViewById(ViewIds.title);
        updateTitle();
        Avatar avatar = (Avatar) findViewById(ViewIds.avatar);
        // The avatar comes from the comment when there is one; an existing chat sets its icons
        // again below.
        if (partner != null) {
            CommentLayout.bindAvatar(partner, avatar);
        }

        ListView listView = (ListView) findViewById(ViewIds.list);
        View emptyView = findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);
        progressView = findViewById(ViewIds.progress);
        adapter = new MessageAdapter(getLayoutInflater(), this, listView);
        adapter.setConversation(chat);
        listView.setAdapter(adapter);
        final EditText input = (EditText) findViewById(ViewIds.messageInput);
        sendButton = (ImageButton) findViewById(ViewIds.sendButton);

        // A chat that cannot text shows the disabled icon and gets no click listener; a null chat
        // can send, which creates it.
        if (chat != null && !chat.canText()) {
            sendButton.setImageResource(DrawableIds.sendDisabled);
        } else {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String text = input.getText().toString();
                    // Empty input is ignored and leaves the button enabled.
                    if (!TextUtils.isEmpty(text)) {
                        // The button stays disabled until a successful send calls enableViews;
                        // after a failed send it stays disabled until onStart runs again.
                        disableWhileBusy(v);
                        AndroidUtils.hideKeyboard(input);

                        final Message message = new Message(text);
                        // Missing ids go as null, and the server uses the post or comment id to
                        // open a new chat.
                        String chatId = chat != null ? chat.getId() : null;
                        String secretId = contact != null ? contact.getSid() : null;
                        String commentId = partner != null ? partner.getCid() : null;
                        server.sendChatMessage(chatId, secretId, commentId, message.getText(), new DefaultApiCallback(app) {
                            @Override
                            public final void onSuccess(Response response) {
                                super.onSuccess(response);
                                // Listed and cleared once sent, so a failed send keeps the text.
                                input.setText("");
                                adapter.addMessage(message);
                                Chat c = new Chat();
                                response.parseObject("chat", c);
                                // On the first message, the server's chat replaces the local one
                                // and is stored on the post and comment, so later screens built
                                // from them find it.
                                if (chat == null || chat.isEmpty()) {
                                    // just created
                                    chat = c;
                                    adapter.setConversation(c);
                                    if (contact != null) {
                                        contact.setChat(c);
                                    }
                                    if (partner != null) {
                                        partner.setChat(chat);
                                    }
                                }
                                // The server's id and timestamp go onto the message already shown,
                                // so it matches what later pages return.
                                Message m = c.getMessage();
                                message.setId(m.getId());
                                message.setTs(m.getTs());
                                adapter.notifyDataSetChanged();
                                enableViews();
                            }

                            @Override
                            public final void onResult(Response response) {
                                super.onResult(response);
                                // Besides disabling the chat, the click listener is removed, so no
                                // further sends can start from this screen.
                                if (response.getErrorCode() == 301) {
                                    if (chat != null)
                                        chat.disableTexting();
                                    sendButton.setImageResource(DrawableIds.sendDisabled);
                                    sendButton.setOnClickListener(null);
                                }
                            }
                        });
                    }
                }
            });
        }

        // With nothing to load the spinner hides at once; otherwise the empty view hides and the
        // first page is requested.
        if (chat == null || chat.isEmpty()) {
            progressView.setVisibility(View.GONE);
        } else {
            avatar.setIcons(chat.getOtherAvatarImg(), chat.getOtherAvatarBg());
            emptyView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            adapter.loadMore();
            // ChatListActivity builds its Post with a black background and only the chat title, so
            // a black contact triggers a fetch of the full secret for the title and colour.
            if (contact.getBgColor() == Color.BLACK) {
                String secretId = contact.getSid();
                server.getSecret(secretId, new DefaultApiCallback(app) {
                            @Override
                            public final void onSuccess(Response response) {
                                super.onSuccess(response);
                                response.parseObject("secret", contact);
                                updateTitle();
                            }
                        }
                );
            }
        }
    }

    /**
     * When unread messages exist, marks the chat read on the server, zeroes the local count and
     * subtracts it from the user total. Example: count 3 with a total of 10 leaves 7.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (chat != null) {
            int count = chat.getMsgCount();
            if (count > 0) {
                server.markChatRead(chat.getId());
                chat.resetMsgCount();
                UserProfile u = app.getCurrentUser();
                if (u != null) {
                    u.subtractUnreadMsgCount(count);
                }
            }
        }
    }
}
