// Stand-in for the CanHub Android-Image-Cropper library (com.canhub.cropper), written from the app's calls.
package com.canhub.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/** Shows a bitmap FIT_CENTER with the largest centred crop window of the asked ratio outlined. */
public class CropImageView extends View {

    public enum ScaleType { FIT_CENTER }

    public enum Guidelines { OFF, ON }

    public enum CropShape { RECTANGLE, OVAL }

    Bitmap bitmap;
    int aspectX;
    int aspectY;
    boolean oval;
    boolean guidelines;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CropImageView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** The crop window in bitmap pixels: the whole image when no ratio was set. */
    Rect getCropRect() {
        // The window is always the largest centred one that the image allows, and the user cannot
        // move or resize it, unlike the library's view, which lets the user drag and resize the
        // crop window.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, w, h);
        }
        int cw = w;
        int ch = (int) ((long) w * aspectY / aspectX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * aspectX / aspectY);
        }
        cw = Math.max(cw, 1);
        ch = Math.max(ch, 1);
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.drawBitmap(bitmap, null,
                new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale), bitmapPaint);

        Rect r = getCropRect();
        RectF c = new RectF(dx + r.left * scale, dy + r.top * scale, dx + r.right * scale, dy + r.bottom * scale);
        canvas.drawRect(c, linePaint);
        if (oval) {
            canvas.drawOval(c, linePaint);
        }
        if (guidelines) {
            for (int i = 1; i < 3; i++) {
                float x = c.left + c.width() * i / 3;
                float y = c.top + c.height() * i / 3;
                canvas.drawLine(x, c.top, x, c.bottom, linePaint);
                canvas.drawLine(c.left, y, c.right, y, linePaint);
            }
        }
    }
}
