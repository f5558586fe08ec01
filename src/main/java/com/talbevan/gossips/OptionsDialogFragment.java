/*
 * Shows the options menu as a list dialog whose rows come from the OPTIONS string array, with an
 * unread-message badge on the first row. Taps reach onClick by row index. onDismiss re-enables the
 * host's views, and the host must be an AppActivity.
 */
package com.talbevan.gossips;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talbevan.gossips.model.UserProfile;

public final class OptionsDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private ArrayAdapter<String> adapter;

    /**
     * Redraws the rows so the badge picks up a new unread count. The adapter exists only once
     * onCreateDialog has run.
     */
    public final void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Row 0 opens ChatListActivity, row 1 opens SettingsActivity, and row 2 logs out and then
        // opens LogRegActivity with false. Any other index does nothing.
        switch (i) {
            case 0:
                ChatListActivity.start(getActivity());
                break;
            case 1:
                SettingsActivity.start(getActivity());
                break;
            case 2:
                ((AppActivity)getActivity()).logout();

                LogRegActivity.start(getActivity(), false);
                break;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final String[] options = getActivity().getResources().getStringArray(ResourceIds.OPTIONS);

        adapter = new ArrayAdapter<String>(getActivity(),
                LayoutIds.OPTION_ITEM, ViewIds.OPTION_TEXT, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final View item = super.getView(position, convertView, parent);

                final TextView badge = (TextView)item.findViewById(ViewIds.BADGE);

                final UserProfile profile = GossipsApp.getInstance().getCurrentUser();
                // With no current user the count is zero, so no badge is shown.
                final int count = profile == null ? 0 : profile.getUnreadMsgCount();

                // Unread badge only on the first option
                if (position == 0 && count > 0) {
                    badge.setText(Integer.toString(count));
                    badge.setVisibility(View.VISIBLE);
                } else {
                    // Hidden explicitly because a recycled row may still show the badge from row
                    // 0.
                    badge.setVisibility(View.GONE);
                }

                return item;
            }
        };
        builder.setAdapter(adapter, this);

        return builder.create();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        ((AppActivity)getActivity()).enableViews();
    }
}
