package com.android.ttcjpaysdk.adapter;

import android.graphics.Bitmap;

/**
 * Main-thread half of an image download, posted by ImageCallback. The bitmap it carries may be
 * null.
 */
class BitmapUpdater implements Runnable {

    final ImageCallback imageCallback;

    final Bitmap bitmap;

    BitmapUpdater(ImageCallback imageCallback, Bitmap bitmap) {
        this.imageCallback = imageCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Only set the bitmap if the view still belongs to this url
        if (imageCallback.url.equals(imageCallback.imageView.getTag())) {
            imageCallback.imageView.setImageBitmap(bitmap);
        }
    }
}
