// Stand-in for the CanHub Android-Image-Cropper library (com.canhub.cropper), written from the app's calls.
package com.canhub.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks for an image (ACTION_GET_CONTENT), shows it and, when the button is tapped, writes the
 * centred crop to a file. With {@link #EXTRA_FILE} it crops that file in place and skips the picker.
 */
public class CropImageActivity extends AppCompatActivity {

    public static final String EXTRA_ASPECT_X = "aspectX";
    public static final String EXTRA_ASPECT_Y = "aspectY";
    static final String EXTRA_OVAL = "oval";
    static final String EXTRA_GUIDELINES = "guidelines";
    static final String EXTRA_BUTTON_TITLE = "buttonTitle";
    /** Absolute path of an image to crop in place (used by the Croperino stand-in). */
    public static final String EXTRA_FILE = "file";

    private static final int PICK_IMAGE_REQUEST_CODE = 1;
    private static final String STATE_SOURCE = "source";

    private CropImageView cropImageView;
    private Uri source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        cropImageView = new CropImageView(this);
        cropImageView.aspectX = intent.getIntExtra(EXTRA_ASPECT_X, 0);
        cropImageView.aspectY = intent.getIntExtra(EXTRA_ASPECT_Y, 0);
        cropImageView.oval = intent.getBooleanExtra(EXTRA_OVAL, false);
        cropImageView.guidelines = intent.getBooleanExtra(EXTRA_GUIDELINES, false);

        CharSequence title = intent.getCharSequenceExtra(EXTRA_BUTTON_TITLE);
        Button button = new Button(this);
        button.setText(title != null ? title : "Crop");
        button.setOnClickListener(v -> crop());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        String file = intent.getStringExtra(EXTRA_FILE);
        Uri saved = savedInstanceState == null ? null : savedInstanceState.getParcelable(STATE_SOURCE);
        if (saved != null) {
            load(saved);
        } else if (file != null) {
            load(Uri.fromFile(new File(file)));
        } else if (savedInstanceState == null) {
            // Only ACTION_GET_CONTENT is offered here, whereas the library's activity can also
            // offer the camera as an image source.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_SOURCE, source);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            load(data.getData());
        } else {
            cancel();
        }
    }

    private void load(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // The image is decoded at full size and shown as decoded, whereas the library samples
            // large images down and turns them upright by their EXIF orientation.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            // reported below as a failed pick
        }
        if (bitmap == null) {
            cancel();
            return;
        }
        source = uri;
        cropImageView.bitmap = bitmap;
        cropImageView.invalidate();
    }

    private void crop() {
        Bitmap bitmap = cropImageView.bitmap;
        if (bitmap == null) {
            return;
        }
        Rect r = cropImageView.getCropRect();
        Bitmap out = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        boolean oval = cropImageView.oval;
        if (oval) {
            Bitmap masked = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(masked);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawOval(new RectF(0, 0, r.width(), r.height()), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(out, 0, 0, paint);
            out = masked;
        }

        String path = getIntent().getStringExtra(EXTRA_FILE);
        File file = path != null ? new File(path)
                : new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + (oval ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            cancel();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(file.getAbsolutePath())));
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
