package com.talbevan.android;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by key. Once their bytes pass the size, the least recently used ones are dropped.
 */
public final class BitmapCache<K> extends LruCache<K, Bitmap> {
    public BitmapCache(int size) {
        super(size);
    }

    @Override
    protected int sizeOf(K key, Bitmap value) {
        return value.getByteCount();
    }
}
