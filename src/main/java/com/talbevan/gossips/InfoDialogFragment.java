/*
 * Builds a plain alert that shows the info message with a single OK button; its listener is null,
 * so tapping it only closes the dialog.
 */
package com.talbevan.gossips;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class InfoDialogFragment extends DialogFragment  {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(StringIds.INFO_MESSAGE);
        builder.setPositiveButton(android.R.string.ok, null);

        return builder.create();
    }
}
