/*
 * Lays out friends in a grid: each adapter row is a horizontal LinearLayout of NUM_COLUMNS item
 * views, and row p shows friends p*3 through p*3+2. Checkbox toggles write the selection into each
 * FriendEntry and keep checkedCount in step. That count is pushed to the optional
 * CountChangeListener. selectAll sets every entry and the count at once, while getSelected reads
 * the selection back from the entries themselves.
 */
package com.talbevan.uclient.vk;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.talbevan.mmeet.R;

import java.util.ArrayList;
import java.util.List;

public final class VKFriendListAdapter extends BaseAdapter {

    private List<FriendEntry> friends;
    private CountChangeListener countListener;

    public VKFriendListAdapter(List<FriendEntry> friends) {
        this.friends = friends;
    }

    /**
     * One listener is shared by all checkboxes; it acts only when the checkbox tag is a
     * FriendEntry, which getView sets.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Object tag = buttonView.getTag();
            if (tag instanceof FriendEntry) {
                ((FriendEntry) tag).setSelected(isChecked);
                // Triggers getView again for the visible rows so they show the new state.
                notifyDataSetChanged();

                // The count moves by one per event and is never clamped, so it stays right only
                // while every toggle passes through here or through selectAll.
                if (isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
                notifyCountChanged();
            }
        }
    };

    /**
     * Selection count tracked from events; getSelected recounts from the entries instead.
     */
    int checkedCount;

    final void notifyCountChanged() {
        if (countListener != null) {
            countListener.onCountChanged(checkedCount);
        }
    }

    /**
     * Scans in list order into a new list, so changes to the result do not alter the adapter's
     * list.
     */
    public final List<FriendEntry> getSelected() {
        List<FriendEntry> result = new ArrayList<FriendEntry>();
        for (int i = 0; i < friends.size(); i++) {
            FriendEntry friendEntry = friends.get(i);
            if (friendEntry.isSelected()) {
                result.add(friendEntry);
            }
        }

        return result;
    }

    private static final int NUM_COLUMNS = 3;

    public final void setCountListener(CountChangeListener countListener) {
        this.countListener = countListener;
    }

    public final void selectAll(boolean selected) {
        for (FriendEntry entry : friends) {
            entry.setSelected(selected);
        }
        if (selected) {
            // Every entry now has the same state, so the count is exactly the list size or zero.
            checkedCount = friends.size();
        } else {
            checkedCount = 0;
        }
        notifyDataSetChanged();
        notifyCountChanged();
    }

    // each row shows up to NUM_COLUMNS friends
    @Override
    public final int getCount() {
        // Ceiling division: 7 friends give (7 + 2) / 3 = 3 rows, the last holding one friend; 0
        // friends give 0 rows.
        return (friends.size() + NUM_COLUMNS - 1) / NUM_COLUMNS;
    }

    @Override
    public final Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout linearLayout;
        // A recycled row already has NUM_COLUMNS item children built below; hiding them all clears
        // any cells the new row does not fill.
        if (convertView instanceof  LinearLayout) {
            linearLayout = (LinearLayout) convertView;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                child.setVisibility(View.INVISIBLE);
            }
        } else {
            linearLayout = new LinearLayout(parent.getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // A weight sum of 3, with weight 1 per child, gives each column an equal share of the
            // width.
            linearLayout.setWeightSum(NUM_COLUMNS);
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            for (int i = 0; i < NUM_COLUMNS; i++) {
                VKFriendListItem friendListItem =
                        (VKFriendListItem) inflater.inflate(R.layout.vk_friend_list_item,
                                linearLayout,
                                false);
                // Items start hidden; only those given a friend below become visible.
                friendListItem.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f);
                params.gravity = Gravity.CENTER;
                linearLayout.addView(friendListItem, params);
            }
        }

        // For row 2 with 7 friends, the loop runs only i = 6, filling column 6 % 3 = 0 and leaving
        // columns 1 and 2 hidden.
        for (int i = position * NUM_COLUMNS;
             i < (position + 1) * NUM_COLUMNS && i < friends.size();
             i++) {
            FriendEntry friendEntry = friends.get(i);
            VKFriendListItem friendListItem =
                    (VKFriendListItem) linearLayout.getChildAt(i % NUM_COLUMNS);
            friendListItem.setVisibility(View.VISIBLE);
            CheckBox checkBox = friendListItem.getCheckBox();
            // The listener is detached first so that, if bind changes the checked state, the
            // change does not reach checkedListener and skew the count.
            checkBox.setOnCheckedChangeListener(null);
            friendListItem.bind(friendEntry, i);
            checkBox.setTag(friendEntry);
            checkBox.setOnCheckedChangeListener(checkedListener);
        }

        return linearLayout;
    }
}
