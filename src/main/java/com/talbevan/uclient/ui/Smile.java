package com.talbevan.uclient.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.talbevan.uclient.Launcher;

/**
 * A smiley set: one atlas image, loaded by its title, and one entry per smiley. An entry's label is
 * the text code it stands for; its image is the width x height cell at offsetX,offsetY of the
 * atlas. The style, extras, masks and the three closing strings are not used here.
 */
public final class Smile implements Attachable {

    private final String[] labels;
    private final short[] offsetsX, offsetsY;
    private final byte[] widths, heights;
    private String title;
    private CachedImage atlas;

    public Smile(ClientStyle style, String[] labels, short[] offsetsX, short[] offsetsY, byte[] widths,
            byte[] heights, byte[] extras, byte[] masks, String hint, String author, String credits) {
        this.labels = labels;
        this.offsetsX = offsetsX;
        this.offsetsY = offsetsY;
        this.widths = widths;
        this.heights = heights;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void attachSource(CachedImage ci) {
        atlas = ci;
    }

    public int getCount() {
        return labels.length;
    }

    public String getLabel(int i) {
        return labels[i];
    }

    /**
     * The image of entry i, or null while the atlas has not arrived or the cell lies outside it.
     */
    public BitmapDrawable getIcon(int i) {
        final BitmapDrawable whole = atlas != null ? atlas.toDrawable() : null;
        final int w = widths[i] & 0xff, h = heights[i] & 0xff;
        if (whole == null || w == 0 || h == 0 || offsetsX[i] + w > atlas.getWidth() || offsetsY[i] + h > atlas.getHeight()) {
            return null;
        }
        final BitmapDrawable icon = new BitmapDrawable(Launcher.getAppResources(),
                Bitmap.createBitmap(whole.getBitmap(), offsetsX[i], offsetsY[i], w, h));
        icon.setBounds(0, 0, w, h);
        return icon;
    }
}
