/*
 * Handles an OkHttp image download: it decodes the body, caches the bitmap by url and posts a
 * BitmapUpdater to the main thread. The updater sets the bitmap only if the ImageView's tag still
 * equals this url.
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

class ImageCallback implements Callback {
    final String url;
    final ImageView imageView;

    ImageCallback(CashierResultFragment cashierResultFragment, String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    /**
     * A failed download is ignored, and the view keeps whatever it already shows.
     */
    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) {
        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
        response.close();
        ImageCache.putBitmap(url, bitmap);
        new Handler(Looper.getMainLooper()).post(new BitmapUpdater(this, bitmap));
    }
}
