// Stand-in for the Croperino library (com.mikelau.croperino), written from the app's calls.
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CroperinoFileUtil {

    /** Set to the app's cache dir by newGalleryFile; until then the external storage root is used. */
    private static File dir;

    private CroperinoFileUtil() {
    }

    public static File getTempFile() {
        return new File(dir != null ? dir : Environment.getExternalStorageDirectory(), "croperino_temp.jpg");
    }

    /** Copies the picked image ({@code data.getData()}) into the temp file. */
    public static void newGalleryFile(Intent data, Activity activity) {
        dir = activity.getCacheDir();
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(getTempFile())) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("CroperinoFileUtil", "Could not copy the picked image", e);
        }
    }
}
