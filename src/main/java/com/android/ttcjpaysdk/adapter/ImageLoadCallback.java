/*
 * Handles the OkHttp result of an icon download started by PaymentMethodAdapter.loadIcon.
 * onResponse decodes the body into a Bitmap, closes the response and stores the bitmap in
 * ImageCache under the url. It then posts a BitmapSetRunnable to the main looper, because OkHttp's
 * enqueue callbacks run off the main thread and views must be touched on it. A failed request
 * leaves the views unchanged.
 */
package com.android.ttcjpaysdk.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.ttcjpaysdk.util.ImageCache;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ImageLoadCallback implements Callback {

    final String imageUrl;
    final ImageView imageView;
    final ImageView maskView;
    /**
     * True means the mask view is hidden once the bitmap is applied, and false means it is shown;
     * the adapter passes the item's availability here.
     */
    final boolean masked;

    ImageLoadCallback(PaymentMethodAdapter adapter, String imageUrl, ImageView imageView, ImageView maskView, boolean masked) {
        this.imageUrl = imageUrl;
        this.imageView = imageView;
        this.maskView = maskView;
        this.masked = masked;
    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        response.close();
        ImageCache.putBitmap(imageUrl, bitmap);
        new Handler(Looper.getMainLooper()).post(new BitmapSetRunnable(this, bitmap));
    }

}
