/*
 * Wraps an image either as a ready Bitmap or as encoded bytes that are decoded into a Bitmap on
 * first use and then cached. The byte form is written to and read from a file as a transparency
 * flag, an int length and the raw bytes, so save and load share one format. Each drawing call goes
 * through decodeBitmap and draws nothing if decoding fails.
 */
package com.talbevan.uclient.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CachedImage {
    private Bitmap bitmap;
    private final int width;
    private final int height;
    private final boolean transparent;
    /**
     * True for the Bitmap constructor, where data is null and there are no bytes to save.
     */
    private final boolean fromBitmap;

    private final byte[] data;
    private final BitmapFactory.Options decodeOptions;

    private short tag;

    public CachedImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.fromBitmap = true;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.transparent = true;
        this.data = null;
        this.decodeOptions = null;
    }

    /**
     * Measures the image by decoding its bounds only, so width and height are known without
     * allocating pixels. The same options object is then switched to full decoding and reused by
     * decodeBitmap.
     */
    public CachedImage(boolean transparent, byte[] data) {
        this.transparent = transparent;
        this.data = data;

        this.fromBitmap = false;

        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        this.width = decodeOptions.outWidth;
        this.height = decodeOptions.outHeight;

        decodeOptions.inJustDecodeBounds = false;
        // Marks the decoded bitmap as purgeable and lets it reference the input bytes rather than
        // copying them.
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
    }

    /**
     * Returns null when the file is missing, its stored length is zero or negative, or reading
     * fails. Errors are logged rather than thrown, and the stream is closed whenever it was
     * opened.
     */
    public static CachedImage load(File file) {
        CachedImage image = null;
        if (file.exists()) {
            DataInputStream inputStream = null;
            try {
                inputStream = new DataInputStream(new FileInputStream(file));
                boolean transparent = inputStream.readBoolean();
                int length = inputStream.readInt();

                if (length > 0) {
                    byte[] data = new byte[length];
                    inputStream.readFully(data);
                    image = new CachedImage(transparent, data);
                }
            } catch (IOException ex) {
                Log.e("Image", "load", ex);
            } finally {
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        Log.e("Image", "load", ex);
                    }
            }
        }
        return image;
    }

    /**
     * Decodes once while decoding succeeds. A failed decode returns null and is tried again on the
     * next call.
     */
    private Bitmap decodeBitmap() {
        if (bitmap == null)
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    decodeOptions);
        return bitmap;
    }

    public final BitmapDrawable toDrawable() {
        Bitmap bitmap = decodeBitmap();
        return bitmap != null ? new BitmapDrawable(bitmap) : null;
    }

    public final void drawAt(Canvas canvas, int x, int y, Paint paint) {
        Bitmap bitmap = decodeBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    public final void drawMatrix(Canvas canvas, Matrix matrix, Paint paint) {
        Bitmap bitmap = decodeBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public final void save(File file) {
        // Creates any missing parent directories first. A write error is logged and the stream
        // closed, which can leave a partial file.
        file.getParentFile().mkdirs();
        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(new FileOutputStream(file));
            outputStream.writeBoolean(transparent);
            outputStream.writeInt(data.length);
            outputStream.write(data);
        } catch (IOException ex) {
            Log.e("Image", "save", ex);
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    Log.e("Image", "save", ex);
                }
        }
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final boolean isTransparent() {
        return transparent;
    }

    public final boolean isFromBitmap() {
        return fromBitmap;
    }

    public final void setTag(short tag) {
        this.tag = tag;
    }

    public final short getTag() {
        return tag;
    }

}
