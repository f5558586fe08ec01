package com.talbevan.gossips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.talbevan.gossips.model.Post;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GossipListAdapterTest {
    private static List<Post> page(int from, int to) throws Exception {
        List<Post> posts = new ArrayList<Post>();
        for (int i = from; i <= to; i++) {
            Post post = new Post();
            post.fromJson(new JSONObject().put("seqId", i));
            posts.add(post);
        }
        return posts;
    }

    @Test
    public void pagesMoveTheCursorsAndInterleaveGeneratedPosts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SwipeRefreshLayout swipe = new SwipeRefreshLayout(context);
        swipe.addView(new ListView(context));
        View loading = new View(context);
        GossipListAdapter adapter = new GossipListAdapter(LayoutInflater.from(context), swipe, loading);
        final List<String> requests = new ArrayList<String>();
        adapter.setListener(new PageLoader<Post>() {
            @Override
            public void load(long cursor, boolean older) {
                requests.add(cursor + (older ? " older" : " newer"));
            }
        });

        adapter.loadLatest();
        assertTrue(swipe.isRefreshing());
        adapter.addItems(page(10, 15), false, true);
        assertFalse(swipe.isRefreshing());
        adapter.onRefresh();
        adapter.addItems(page(5, 9), true, false);
        adapter.getItem(adapter.getCount() - 1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // A pull while a page is loading asks for nothing more.
        adapter.onRefresh();

        assertEquals("[-1 newer, 10 older, 15 newer]", requests.toString());
        StringBuilder rows = new StringBuilder();
        for (Post post : adapter.getItems()) {
            rows.append(post.getSubtype() == 0 ? " " + post.getSeqId() : " g" + post.getSubtype());
        }
        assertEquals(" 5 g5 6 7 8 9 g4 10 11 12 13 g2 14 15", rows.toString());
    }
}
