/*
 * Asks the user to confirm logging out. The yes button calls revalidate on the ApiClient user
 * agent and then logout on the host, which must be an AppActivity.
 */
package com.talbevan.gossips;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class LogoutDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        GossipsApp.getInstance().getUserAgent().revalidate();
        ((AppActivity) getActivity()).logout();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(StringIds.LOGOUT_MESSAGE);
        builder.setPositiveButton(android.R.string.yes, this);
        builder.setNegativeButton(android.R.string.no, null);

        return builder.create();
    }

    /**
     * Runs after either button or a cancel, so the host's views are re-enabled however the dialog
     * closes.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        ((AppActivity)getActivity()).enableViews();
    }
}
