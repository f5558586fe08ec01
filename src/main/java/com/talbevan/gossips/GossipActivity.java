package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talbevan.android.AndroidUtils;
import com.talbevan.gossips.model.Comment;
import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.network.DefaultApiCallback;
import com.talbevan.gossips.network.Response;
import com.talbevan.gossips.views.GossipLayout;

import java.util.List;

/** One post with its comments. */
public class GossipActivity extends AppActivity {
    CommentAdapter adapter;
    View progressView;
    Post post;

    public GossipActivity() {
        super(true);
    }

    public static void start(Context context, Post post) {
        GossipsApp.getInstance().getSession().setCurrentPeer(post);
        Intent i = new Intent(context, GossipActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.gossip);
        ChatSession session = app.getSession();
        if (session == null) {
            LogRegActivity.start(this, true);
            finish();
            return;
        }

        post = session.getCurrentPeer();
        ListView listView = (ListView) findViewById(ViewIds.list);
        final GossipLayout header = (GossipLayout) getLayoutInflater().inflate(LayoutIds.GOSSIP_ITEM,
                listView, false);
        header.findViews();
        header.bind(post, 0);
        header.hideMenuButton();
        header.hideReplyCount();
        header.showFooter();
        listView.addHeaderView(header, null, false);
        adapter = new CommentAdapter(getLayoutInflater());
        listView.setAdapter(adapter);
        progressView = findViewById(ViewIds.progress);

        final EditText input = (EditText) findViewById(ViewIds.messageInput);
        if (!post.canComment()) {
            findViewById(ViewIds.commentBar).setVisibility(View.GONE);
        }
        findViewById(ViewIds.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    disableWhileBusy(v);
                    AndroidUtils.hideKeyboard(input);
                    final Comment comment = new Comment(text);
                    server.addComment(comment, post.getSid(), new DefaultApiCallback(app) {
                        @Override
                        public final void onSuccess(Response response) {
                            super.onSuccess(response);
                            // Listed and cleared once posted, so a failed send keeps the text.
                            input.setText("");
                            adapter.add(comment);
                            response.parseObject("comment", comment);
                            post.incrementComments();
                            adapter.notifyDataSetChanged();
                            enableViews();
                        }
                    });
                }
            }
        });

        server.getComments(post.getSid(), new DefaultApiCallback(app) {
            @Override
            public final void onSuccess(Response response) {
                super.onSuccess(response);
                List<Comment> list = response.parseList("comments", new Comment());
                adapter.clear();
                if (list != null) {
                    adapter.addAll(list);
                }
                progressView.setVisibility(View.GONE);
            }
        });
    }
}
