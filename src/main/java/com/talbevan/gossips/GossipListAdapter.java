/*
 * Pages a feed of Post items into a list view and mixes in locally generated posts at regular
 * slots. Loads are triggered by pull-to-refresh at the top and by binding the final row at the
 * bottom, both through the PagedAdapter methods. addItems records the page cursors from each
 * batch's seq ids, inserts the generated posts and turns off both loading indicators. Only posts
 * with subtype 0 open GossipActivity on tap.
 */
package com.talbevan.gossips;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbevan.gossips.model.Post;
import com.talbevan.gossips.views.GossipLayout;

import java.util.ArrayList;
import java.util.List;

final class GossipListAdapter extends PagedAdapter<Post> implements SwipeRefreshLayout.OnRefreshListener {
    private final SwipeRefreshLayout swipeLayout;
    private final View loadingView;

    /**
     * Next position in Post.SUBTYPES to hand out. createGossip advances it modulo the array
     * length, so subtypes repeat in order.
     */
    private int colorIndex;

    /**
     * Index of the topmost generated post; bottomIndex is the lowest one. Both are positions in
     * items and are shifted as rows are inserted above them.
     */
    private int topIndex;
    private int bottomIndex;

    public GossipListAdapter(LayoutInflater inflater, SwipeRefreshLayout swipeLayout,
                             View loadingView) {
        super(inflater, new ArrayList<Post>());

        this.swipeLayout = swipeLayout;
        this.loadingView = loadingView;

        swipeLayout.setOnRefreshListener(this);

        markHasMore();
    }

    @Override
    public final void onRefresh() {
        // A load is already running, so no new one starts, and the spinner the gesture just showed
        // is turned off.
        if (isLoading()) {
            swipeLayout.setRefreshing(false);
        } else {
            loadMoreAtTop();
        }
    }

    private Post getGossip(int i) {
        // Asking for the final row starts the next bottom page, so scrolling to the end loads
        // more; getItem goes through here too.
        if (i == items.size() - 1) {
            loadMoreAtBottom();
        }

        return items.get(i);
    }

    private Post createGossip() {
        final Post result = new Post();
        final int subtype = Post.SUBTYPES[colorIndex];
        colorIndex = (colorIndex + 1) % Post.SUBTYPES.length;
        result.setSubtype(subtype);

        return result;
    }

    @Override
    public final void addItems(List<Post> list, boolean last, boolean first) {
        final boolean isFirstRequest = items.size() == 0;

        // The third flag passed up is true whenever last is set.
        super.addItems(list, last, last ? true : first);

        final int size = list.size();
        if (size > 0) {
            // The first batch sets both cursors. After that, a batch with last set moves only the
            // top cursor and any other batch moves only the bottom one. An empty batch leaves both
            // unchanged.
            if (isFirstRequest) {
                topCursor = list.get(0).getSeqId();
                bottomCursor = list.get(size - 1).getSeqId();
            } else {
                if (last) {
                    topCursor = list.get(0).getSeqId();
                } else {
                    bottomCursor = list.get(size - 1).getSeqId();
                }
            }
        }

        // Interleave generated gossips between the loaded ones
        if (isFirstRequest) {
            // Example: size 2 gives newSize 4, generated posts at indices 2 and 3, topIndex 2 and
            // bottomIndex 4. With 10 items, one post is inserted at index 4 and both markers
            // become 4.
            if (size < 4) {
                final int newSize = Math.min(size + 3, 4);
                for (int i = size; i < newSize; i++) {
                    items.add(i, createGossip());
                }
                topIndex = size;
                bottomIndex = newSize;
            } else {
                items.add(4, createGossip());
                topIndex = bottomIndex = 4;
            }
        }

        // Rows added above the markers push them down by the batch size. Then a generated post
        // goes in every 4 rows going upward, and each insert also shifts bottomIndex by one.
        if (last) {
            topIndex += list.size();
            bottomIndex += list.size();

            while (topIndex - 4 > 0) {
                items.add(topIndex - 4, createGossip());
                topIndex -= 4;
                bottomIndex++;
            }
        } else {
            // Example: with 11 rows and bottomIndex 4, 9 <= 11 inserts at 9, giving bottomIndex 9
            // and 12 rows; 14 > 12 stops. So four loaded rows sit between generated ones.
            while (bottomIndex + 5 <= items.size()) {
                items.add(bottomIndex + 5, createGossip());
                bottomIndex += 5;
            }
        }

        swipeLayout.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void loadLatest() {
        super.loadLatest();

        swipeLayout.setRefreshing(true);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public final boolean loadMoreAtTop() {
        final boolean result = super.loadMoreAtTop();
        if (result) {
            swipeLayout.setRefreshing(result);
        }

        return result;
    }

    @Override
    public final boolean loadMoreAtBottom() {
        final boolean result = super.loadMoreAtBottom();
        if (result) {
            loadingView.setVisibility(View.VISIBLE);
        }

        return result;
    }

    @Override
    public final Post getItem(int i) {
        return getGossip(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        final Post gossip = getGossip(i);

        final GossipLayout gossipLayout;
        if (!(view instanceof GossipLayout)) {
            gossipLayout = (GossipLayout) inflater.inflate(LayoutIds.GOSSIP_ITEM, viewGroup,
                    false);
            gossipLayout.findViews();
        } else {
            gossipLayout = (GossipLayout) view;
        }

        gossipLayout.bind(gossip, i);

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GossipActivity.start(view.getContext(), gossip);
            }
        };

        // Listeners are cleared for other subtypes because a recycled layout may still carry the
        // listener of the row it showed before.
        if (gossip.getSubtype() == 0) {
            gossipLayout.setOnClickListener(onClickListener);
            gossipLayout.getMenuButton().setOnClickListener(onClickListener);
        } else {
            gossipLayout.setOnClickListener(null);
            gossipLayout.getMenuButton().setOnClickListener(null);
        }

        return gossipLayout;
    }
}
