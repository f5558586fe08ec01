package com.talbevan.gossips;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class PhotoChooserDialog extends DialogFragment implements OnClickListener {
    private PhotoPicker picker;

    public final void setPicker(PhotoPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            picker.takePhoto();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            picker.pickFromGallery();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringIds.photoChooserTitle);
        builder.setPositiveButton(StringIds.takePhoto, this);
        builder.setNegativeButton(StringIds.chooseFromGallery, this);
        return builder.create();
    }
}
