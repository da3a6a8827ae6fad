// Stand-in for android-gif-drawable's GifImageView. The library decodes GIFs in native code, which the
// JVM host (Robolectric) cannot load, so every image that it was given failed. This view shows its
// image as a plain ImageView does: the first frame, not animated.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
