// Stands in for android-gif-drawable's GifImageView (its native decoder cannot load here):
// a plain ImageView that shows the first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    /**
     * Unlike the library's view, there is no AttributeSet constructor, so XML layouts cannot
     * inflate it.
     */
    public GifImageView(Context context) {
        super(context);
    }
}
