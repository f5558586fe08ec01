package com.talbevan.gossips;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Pages in both directions into a caller-supplied list, which is changed in place. This class
 * never advances topCursor and bottomCursor. A subclass has to move them after addItems, or the
 * next request reuses the old cursor.
 */
public abstract class PagedAdapter<I> extends BaseAdapter {
    protected final List<I> items;
    protected final LayoutInflater inflater;
    protected long topCursor,bottomCursor;
    private boolean hasMoreAtTop, hasMoreAtBottom;
    private boolean loading;
    protected PageLoader<I> listener;
    public PagedAdapter(LayoutInflater inflater,
        List<I> items)
    {
        this.inflater = inflater;
        this.items = items;
    }

    /**
     * The listener must be set before any load request, or this call throws.
     */
    private void requestPage(long cursor, boolean older) {
        listener.load(cursor, older);
        loading = true;
    }

    // ----------------------------- Public adapter usage API -----------------------------
    public final void setListener(PageLoader<I> l) {
        listener = l;
    }

    /**
     * Older pages go in front in their own order and newer pages are appended. Either way the
     * loading flag is cleared. Both hasMore flags start false, so no more-loading happens until
     * addItems or markHasMore sets them.
     */
    public void addItems(List<I> items, boolean older, boolean moreCouldExist) {
        if (older) {
            this.items.addAll(0, items);
            hasMoreAtTop = moreCouldExist;
        } else {
            this.items.addAll(items); // appending
            hasMoreAtBottom = moreCouldExist;
        }
        loading = false;
    }

    /**
     * Requests the latest page.
     */
    public void loadLatest() {
        // -1 is the cursor meaning "latest". This request is sent even when another load is in
        // flight.
        requestPage(-1, false); // loads latest set of items
    }

    /**
     * Request loading the older items.
     *
     * @return true if loading started and false otherwise.
     */
    public boolean loadMoreAtTop() {
        if (!loading && hasMoreAtTop) {
            requestPage(topCursor, true); // loads older set of items
            return true;
        }
        return false;
    }

    /**
     * Request loading the newer items.
     *
     * @return true if loading started and false otherwise.
     */
    public boolean loadMoreAtBottom() {
        if (!loading && hasMoreAtBottom) {
            requestPage(bottomCursor, false); // loads newer set of items
            return true;
        }
        return false;
    }

    public final void markHasMore() {
        hasMoreAtTop = true;
        hasMoreAtBottom = true;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final List<I> getItems() {
        return items;
    }

    // ----------------------------- BaseAdapter -----------------------------
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public I getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}
