/*
 * Applies a downloaded icon on the main thread, where ImageLoadCallback posts it, and reads the
 * url, the views and the masked flag from that callback. The mask view changes only when its own
 * tag also matches the url: masked true hides it, false shows it.
 */
package com.android.ttcjpaysdk.adapter;

import android.graphics.Bitmap;
import android.view.View;

class BitmapSetRunnable implements Runnable {

    final ImageLoadCallback owner;
    final Bitmap bitmap;

    BitmapSetRunnable(ImageLoadCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    // Only applies the bitmap if the views were not recycled for another url meanwhile.
    @Override
    public void run() {
        if (owner.imageUrl.equals(owner.imageView.getTag())) {
            owner.imageView.setImageBitmap(bitmap);

            if (owner.imageUrl.equals(owner.maskView.getTag())) {
                if (owner.masked) {
                    owner.maskView.setVisibility(View.GONE);
                } else {
                    owner.maskView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
