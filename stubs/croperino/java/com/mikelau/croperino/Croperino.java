// Stand-in for the Croperino library (com.mikelau.croperino), written from the app's calls.
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Intent;

import com.canhub.cropper.CropImageActivity;

import java.io.File;

public final class Croperino {

    /** Request code under which the crop result comes back to {@code activity}. */
    static final int REQUEST_CROP_PHOTO = 3;

    private Croperino() {
    }

    /**
     * Opens a crop screen for {@code file}; the crop is written back into the same file.
     * {@code scalable}, {@code colorRes} and {@code bgColorRes} are accepted and ignored.
     */
    public static void runCropImage(File file, Activity activity, boolean scalable, int aspectX, int aspectY,
                                    int colorRes, int bgColorRes) {
        Intent intent = new Intent(activity, CropImageActivity.class)
                .putExtra(CropImageActivity.EXTRA_FILE, file.getAbsolutePath())
                .putExtra(CropImageActivity.EXTRA_ASPECT_X, aspectX)
                .putExtra(CropImageActivity.EXTRA_ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }
}
