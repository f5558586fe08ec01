/*
 * Writes a CachedImage to a file on a new thread; saveImage sets both fields before starting the
 * thread that reads them.
 */
package com.talbevan.uclient;

import com.talbevan.uclient.ui.CachedImage;

import java.io.File;

class ImageSaver implements Runnable {
    private CachedImage image;
    private File file;

    public void saveImage(CachedImage image, File file) {
        this.image = image;
        this.file  = file;
        Thread thread = new Thread(this, ImageSaver.class.getSimpleName());
        thread.start();
    }

    public void run() {
        image.save(file);
    }
}
