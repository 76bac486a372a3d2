/*
 * A single process-wide LruCache holds bitmaps keyed by address. sizeOf counts bytes, so the limit
 * is 8,388,608 bytes. One 1080×1920 ARGB_8888 bitmap alone takes 8,294,400 of it, so adding
 * another evicts the least recently used entries until the total fits.
 */
package com.android.ttcjpaysdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Downloaded icons and banners by address, up to 8 MB. */
public class ImageCache {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * A null address counts as a miss rather than an error.
     */
    public static Bitmap getBitmap(String url) {
        return url == null ? null : CACHE.get(url);
    }

    /** A failed download (null) is not kept. */
    public static void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            CACHE.put(url, bitmap);
        }
    }
}
