package com.talbevan.gossips;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.talbevan.android.AndroidUtils;

import java.io.File;
import java.io.IOException;

public final class PhotoPicker {
    private FragmentActivity activity;
    private CameraCapture cameraCapture;

    public PhotoPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    private Bitmap decodeSampledBitmap(String path) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;

        // Calculate inSampleSize
        int inSampleSize = 1;

        while (width * height > AndroidUtils.getMemoryLimit(activity) / 2L) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public final Uri handleResult(int requestCode, Intent data) {
        Uri photoUri = null;
        String photoPath = null;
        int orientation = 0, width = 0, height = 0;

        if (requestCode == 1111) {
            photoUri = cameraCapture.notifyMediaScanner(activity);

            File photoFile = cameraCapture.getPhotoFile();
            if (photoFile != null) {
                photoPath = photoFile.getAbsolutePath();

                try {
                    ExifInterface exif = new ExifInterface(photoPath);
                    switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                    }

                    width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                    height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                } catch (IOException e) {
                    GossipsApp.logError(e);
                }
            }
        } else if (requestCode == 2222) {
            if (data != null) {
                photoUri = data.getData();
            }
        }

        String origUriMessage = "Orig photoUri: " + photoUri;
        GossipsApp.onTrace();

        String[] projection = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ?
                new String[]{ImageColumns._ID, ImageColumns.DATA, ImageColumns.ORIENTATION,
                        ImageColumns.WIDTH, ImageColumns.HEIGHT} :
                new String[]{ImageColumns._ID, ImageColumns.DATA, ImageColumns.ORIENTATION};

        if (photoUri == null) {
            Cursor cursor = activity.managedQuery(Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_id DESC");
            long id = 0;
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
                photoPath = cursor.getString(1);
                orientation = cursor.getInt(2);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    width = cursor.getInt(3);
                    height = cursor.getInt(4);
                }

                String nullPathMessage = "Null path: " + photoPath + " orientation: " + orientation + " size: " + width + "x" + height;
                GossipsApp.onTrace();
            }
            photoUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            String nullUriMessage = "Null photoUri: " + photoUri;
            GossipsApp.onTrace();
        } else {
            Cursor cursor = null;

            try {
                cursor = activity.getContentResolver().query(photoUri, projection, null, null, null);

                String cursorMessage = "Cursor: " + cursor;
                GossipsApp.onTrace();

                if (cursor != null && cursor.moveToFirst()) {
                    photoPath = cursor.getString(1);
                    orientation = cursor.getInt(2);

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        width = cursor.getInt(3);
                        height = cursor.getInt(4);
                    }

                    String pathMessage = "Path: " + photoPath + " orientation: " + orientation + " size: " + width + "x" + height;
                    GossipsApp.onTrace();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (orientation != 0) {
            String orientationMessage = "orientation: " + orientation;
            GossipsApp.onTrace();

            Bitmap src, rotated;

            src = decodeSampledBitmap(photoPath);

            if (src != null) {
                String srcMessage = "src: " + src;
                GossipsApp.onTrace();

                Matrix mat = new Matrix();
                mat.preRotate(orientation);
                rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), mat, true);
                src.recycle();

                String rotatedPath = photoPath + ".rot";

                String rotatedPathMessage = "rotatedPath: " + rotatedPath;
                GossipsApp.onTrace();

                AndroidUtils.saveBitmap(rotated, rotatedPath);
                rotated.recycle();

                photoUri = Uri.fromFile(new File(rotatedPath));

                String rotatedUriMessage = "rotate photoUri: " + photoUri;
                GossipsApp.onTrace();
            }
        }
        return photoUri;
    }

    public final void showChooser() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("photoChooser");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        PhotoChooserDialog newFragment = new PhotoChooserDialog();
        newFragment.setPicker(this);
        newFragment.show(ft, "photoChooser");
    }

    public final void takePhoto() {
        String appName = activity.getResources().getString(StringIds.appName);

        cameraCapture = new CameraCapture(appName);
        cameraCapture.startCapture(activity);
    }

    @SuppressLint("InlinedApi")
    public final void pickFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        try {
            activity.startActivityForResult(photoPickerIntent, 2222);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, StringIds.noGalleryApp, Toast.LENGTH_LONG).show();
        }
    }
}
