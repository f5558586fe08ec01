/*
 * Holds an in-memory list of Comment objects and feeds it to an AdapterView. The mutators change
 * the list and call notifyDataSetChanged so the list redraws. getView binds each comment into a
 * reused or freshly inflated CommentLayout.
 */
package com.talbevan.gossips;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talbevan.gossips.model.Comment;
import com.talbevan.gossips.views.CommentLayout;

import java.util.ArrayList;
import java.util.List;

final class CommentAdapter extends BaseAdapter {

    private List<Comment> comments;
    private final LayoutInflater inflater;

    public CommentAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        comments = new ArrayList<Comment>();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getCount()-1, as ArrayList.get
     * does.
     */
    private Comment getComment(int position) {
        return comments.get(position);
    }

    public final void clear() {
        comments.clear();
        notifyDataSetChanged();
    }

    public final void add(Comment item) {
        comments.add(item);
        notifyDataSetChanged();
    }

    public final void addAll(List<Comment> items) {
        comments.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return comments.size();
    }

    @Override
    public final Object getItem(int i) {
        return getComment(i);
    }

    @Override
    public final long getItemId(int i) {
        // Ids are just positions, so the same comment gets a different id if rows before it are
        // added or cleared.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        final Comment comment = getComment(i);

        final CommentLayout commentLayout;
        // A recycled view is reused only when it is already a CommentLayout. Otherwise a new one
        // is inflated without attaching it to the parent, and findViews is called once, before its
        // first bind.
        if (!(view instanceof CommentLayout)) {
            commentLayout = (CommentLayout)inflater.inflate(LayoutIds.COMMENT_ITEM,
                    viewGroup, false);
            commentLayout.findViews();
        } else {
            commentLayout = (CommentLayout) view;
        }

        commentLayout.bind(comment);

        return commentLayout;
    }
}
