/*
 * Reads a CachedImage from a file on a new thread, then posts the result as a message so that
 * handleMessage passes it to ResourceHandler.deliverImage on the thread whose Looper this Handler
 * belongs to. When loadImage creates the loader, that is the main thread. A null result is also
 * delivered, which lets deliverImage queue a download.
 */
package com.talbevan.uclient;

import android.os.Handler;
import android.os.Message;

import com.talbevan.uclient.ui.Attachable;
import com.talbevan.uclient.ui.CachedImage;

import java.io.File;

class AsyncImageLoader extends Handler implements Runnable {
    private final ResourceHandler owner;
    private final String path;
    private final Attachable listener;
    private File file;

    public AsyncImageLoader(ResourceHandler owner, String path, Attachable listener) {
        this.owner = owner;
        this.path = path;
        this.listener = listener;
    }

    public void startLoading(File file) {
        this.file = file;
        Thread thread = new Thread(this, AsyncImageLoader.class.getSimpleName());
        thread.start();
    }

    @Override
    public void handleMessage(Message msg) {
        CachedImage image = (CachedImage) msg.obj;
        owner.deliverImage(path, listener, image);
    }

    @Override
    public void run() {
        CachedImage image = CachedImage.load(file);
        obtainMessage(1, image).sendToTarget();
    }
}
