/*
 * Shows a titleless loading dialog that the user cannot cancel; it stays until the code that shows
 * it dismisses it.
 */
package com.talbevan.gossips;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

public final class LoadingDialogFragment extends DialogFragment {
    // -------------------------- Inherited methods --------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog el = new Dialog(getActivity());
        // Drops the title bar; this must come before setContentView.
        el.requestWindowFeature(Window.FEATURE_NO_TITLE);
        el.setContentView(LayoutIds.loading_dialog);
        el.setCancelable(false);
        return el;
    }
}
