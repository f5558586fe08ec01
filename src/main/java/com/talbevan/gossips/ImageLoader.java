/*
 * Shows remote images in views through an in-memory bitmap cache keyed by absolute URL. loadBitmap
 * shows a cached bitmap at once, or asks ApiClient to fetch it and passes along the view's current
 * tag. The fetch calls back onBitmapLoaded, which caches the bitmap and draws it only if the view
 * still carries that tag.
 */
package com.talbevan.gossips;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.talbevan.android.BitmapCache;
import com.talbevan.gossips.network.ApiClient;

public final class ImageLoader {
    private final BitmapCache<String> cache;
    private final ApiClient fetcher;

    public ImageLoader(int size, ApiClient fetcher) {
        cache = new BitmapCache<String>(size);
        this.fetcher = fetcher;
    }

    /**
     * A view with no Integer tag under TAG_INDEX reads as 0.
     */
    private static int getViewTag(View view) {
        final Object tagValue = view.getTag(ViewIds.TAG_INDEX);
        return tagValue instanceof Integer ? (Integer)tagValue : 0;
    }

    @SuppressWarnings("deprecation")
    private static void showBitmap(Bitmap bitmap, View target) {
        if (target instanceof ImageView) {
            ((ImageView) target).setImageBitmap(bitmap);
        } else {
            // Views that are not an ImageView get the bitmap as their background. setBackground
            // exists from API 16; older devices use the deprecated setBackgroundDrawable.
            final BitmapDrawable drawable = new BitmapDrawable(target.getResources(), bitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                target.setBackground(drawable);
            } else {
                target.setBackgroundDrawable(drawable);
            }
        }
    }

    public final void onBitmapLoaded(String url, Bitmap bitmap, View target, int tag) {
        // Cached even when the view has moved on, so a later loadBitmap for the same URL hits the
        // cache.
        cache.put(url, bitmap);

        // Skip views that were recycled for another item meanwhile
        if (tag == getViewTag(target)) {
            showBitmap(bitmap, target);

            if (target instanceof ImageView) {
                ImageView targetImage = (ImageView) target;
                // After showBitmap this is the drawable of the loaded bitmap, so the transition
                // fades from the background to the new image over 600 ms. Cache hits in loadBitmap
                // are shown without the fade.
                Drawable placeholder = targetImage.getDrawable();
                Drawable background = targetImage.getBackground();
                TransitionDrawable td = new TransitionDrawable(new Drawable[] {background, placeholder});
                td.setCrossFadeEnabled(true);
                targetImage.setImageDrawable(td);
                td.startTransition(600);
            }
        }
    }

    public final void loadBitmap(String url, View target) {
        url = ApiClient.toAbsoluteUrl(url);
        final Bitmap bitmap = cache.get(url);
        if (bitmap == null) {
            fetcher.loadChatItem(url, this, target, getViewTag(target));
        } else {
            showBitmap(bitmap, target);
        }
    }
}
