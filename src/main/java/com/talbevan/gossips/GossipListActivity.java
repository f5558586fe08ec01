package com.talbevan.gossips;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.talbevan.gossips.model.Chat;
import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.network.DefaultApiCallback;
import com.talbevan.gossips.network.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed, newest first. Pulling at the top loads newer posts, scrolling to the end loads older
 * ones.
 */
public class GossipListActivity extends AppActivity implements PageLoader<Post> {
    GossipListAdapter adapter;
    private OptionsDialogFragment options;

    public GossipListActivity() {
        super(true);
    }

    /**
     * An earlier feed in the task, and the screens above it such as the login, are closed.
     */
    public static void start(Context context, boolean cancelled) {
        Intent i = new Intent(context, GossipListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    public final void load(long cursor, final boolean older) {
        // The top of the feed holds the newest posts, so a page above the top is a "new" one.
        server.getSecretList(cursor, older, new DefaultApiCallback(app) {
            @Override
            public final void onSuccess(Response response) {
                super.onSuccess(response);
                List<Post> list = response.parseList("secrets", new Post());
                if (list == null) {
                    list = new ArrayList<Post>();
                }
                ChatSession session = app.getSession();
                if (session != null) {
                    for (Post post : list) {
                        session.addPeer(post);
                    }
                    // The poll watches the posts shown.
                    app.startSessionTracker();
                }
                adapter.addItems(list, older, response.getBoolean("hasNext"));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected final void onPrepare() {
        adapter.loadMoreAtTop();
    }

    @Override
    protected final void onReady() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onListUpdated(int totalCount, List<Chat> chats) {
        super.onListUpdated(totalCount, chats);
        if (options != null && options.getDialog() != null) {
            options.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.gossipList);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) findViewById(ViewIds.swipe);
        ListView list = (ListView) findViewById(ViewIds.list);
        adapter = new GossipListAdapter(getLayoutInflater(), swipe, findViewById(ViewIds.progress));
        adapter.setListener(this);
        list.setAdapter(adapter);
        findViewById(ViewIds.optionsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableWhileBusy(v);
                options = new OptionsDialogFragment();
                options.show(getSupportFragmentManager(), "options");
            }
        });
        // Without a session the login opens first, and then a new feed.
        if (app.getSession() != null) {
            adapter.loadLatest();
        }
    }
}
