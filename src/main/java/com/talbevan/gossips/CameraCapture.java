package com.talbevan.gossips;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talbevan.android.AndroidUtils;

import java.io.File;

/** Capture an image with camera. */
public final class CameraCapture {
    private final String path;

    private Uri photoUri;
    private File photoFile;

    public CameraCapture(String path) {
        this.path = path;
    }

    public final File getPhotoFile() {
        return photoFile;
    }

    public final void startCapture(Activity activity) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        photoFile = AndroidUtils.createPictureFile(path);
        if (photoFile != null) {
            photoUri = Uri.fromFile(photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }

        try {
            activity.startActivityForResult(cameraIntent, 1111);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, StringIds.noCameraApp, Toast.LENGTH_LONG).show();
        }
    }

    public final Uri notifyMediaScanner(Activity activity) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        activity.sendBroadcast(mediaScanIntent);
        return photoUri;
    }
}
