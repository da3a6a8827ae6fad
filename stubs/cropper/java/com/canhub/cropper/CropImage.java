// Stand-in for the CanHub Android-Image-Cropper library (com.canhub.cropper), written from the app's calls.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The crop result carried by {@code data}, or null when there is none (e.g. cancelled). */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT);
    }

    public static final class ActivityBuilder {
        private final Intent extras = new Intent();

        ActivityBuilder() {
        }

        /** Accepted for API compatibility; the image is always shown FIT_CENTER. */
        public ActivityBuilder setScaleType(CropImageView.ScaleType scaleType) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Only ON turns the guidelines on in this stub, and its enum has no ON_TOUCH, whereas
            // the library also offers ON_TOUCH, which shows the guidelines only while the crop
            // window is being touched.
            extras.putExtra(CropImageActivity.EXTRA_GUIDELINES, guidelines == CropImageView.Guidelines.ON);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            extras.putExtra(CropImageActivity.EXTRA_ASPECT_X, aspectRatioX);
            extras.putExtra(CropImageActivity.EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            extras.putExtra(CropImageActivity.EXTRA_OVAL, cropShape == CropImageView.CropShape.OVAL);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            extras.putExtra(CropImageActivity.EXTRA_BUTTON_TITLE, title);
            return this;
        }

        private Intent getIntent(Context context) {
            return new Intent(extras).setClass(context, CropImageActivity.class);
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult implements Parcelable {
        private final String filePath;

        ActivityResult(String filePath) {
            this.filePath = filePath;
        }

        /** Absolute path of the cropped image file; every crop already gets a unique file name. */
        public String getUriFilePath(Context context, boolean uniqueName) {
            // Both arguments are ignored here and the stored path is returned as is, whereas the
            // library copies the cropped image's content URI into a file and returns that file's
            // path.
            return filePath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(filePath);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in.readString());
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
