/*
 * Shows a list of image URLs one at a time in a single ImageView, with a row of dots at the
 * bottom, advancing every three seconds while more than one URL is set. setNetImage resets the
 * list, rebuilds the dots, starts downloads for images not yet cached and shows the first item.
 * show is the only place that changes current, repaints the dots and reschedules the timer.
 * Downloads go through the shared OkHttp client into ImageCache, and a finished download updates
 * the view only if its URL is still the one on screen.
 */
package com.android.ttcjpaysdk.ttcjpayview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.ttcjpaysdk.network.NetworkClient;
import com.android.ttcjpaysdk.util.ImageCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Banner carousel: shows the images one after another every three seconds with a dot per image.
 * A tap reports the shown image's 1-based position.
 */
public class TTCJPayAdBannerCarouselView extends FrameLayout {

    /**
     * The one image view reused for every item; only its bitmap changes.
     */
    private final ImageView imageView;
    private final LinearLayout dots;
    /**
     * URLs in display order; current indexes into this list and means something only while the
     * list is non-empty.
     */
    private final List<String> urls = new ArrayList<>();
    private int current;
    private OnItemClickListener listener;

    /**
     * Timer step: it asks for the next position and show wraps it, e.g. with 3 URLs current 2
     * becomes 3 % 3 = 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public TTCJPayAdBannerCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check stops a tap before any images are set from reporting; current +
                // 1 makes the position 1-based, so the first image reports 1.
                if (listener != null && !urls.isEmpty()) {
                    listener.onItemClick(current + 1);
                }
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setNetImage(List<String> imageUrls) {
        urls.clear();
        urls.addAll(imageUrls);
        dots.removeAllViews();
        // Dot size is 6 dp in pixels, e.g. 18 px at density 3.0; each dot gets half that as left
        // and right margin and the full size above and below.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (String url : urls) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            dots.addView(new View(getContext()), params);
            // load returns at once for cached URLs, so only missing images are fetched, each in
            // the background.
            load(url);
        }
        // Showing position 0 also cancels the old timer and starts a new one, so a fresh list
        // never keeps the previous schedule.
        show(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void show(int position) {
        // Removing the pending step first keeps at most one timer queued however often show is
        // called.
        removeCallbacks(next);
        if (urls.isEmpty()) {
            return;
        }
        current = position % urls.size();
        // Takes whatever the cache holds now, which is null while a download is still running; the
        // download callback fills the image in later.
        imageView.setImageBitmap(ImageCache.getBitmap(urls.get(current)));
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Each dot gets a new oval drawable: solid white for the current item, a translucent
            // white for the rest.
            dot.setColor(i == current ? Color.WHITE : Color.parseColor("#80ffffff"));
            dots.getChildAt(i).setBackground(dot);
        }
        // With one image there is nothing to cycle, so no timer is posted.
        if (urls.size() > 1) {
            postDelayed(next, 3000);
        }
    }

    private void load(final String url) {
        // The fetch is skipped when the image is already cached or no NetworkClient instance
        // exists; in the second case nothing fills the image in later.
        if (ImageCache.getBitmap(url) != null || NetworkClient.getInstance() == null) {
            return;
        }
        NetworkClient.getInstance().getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs on an OkHttp background thread; the decoded bitmap is null when the body is
                // not a decodable image, and it is handed to the cache either way.
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                ImageCache.putBitmap(url, bitmap);
                if (bitmap != null) {
                    // Views may only change on the main thread, so the update is posted there.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checks on the main thread because the list may have been replaced
                            // or the carousel moved on since the request began; only the URL now
                            // on screen gets the bitmap.
                            if (!urls.isEmpty() && url.equals(urls.get(current))) {
                                imageView.setImageBitmap(ImageCache.getBitmap(url));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so a detached view does not keep posting steps to itself.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
