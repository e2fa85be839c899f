/*
 * Shared helpers for geometry, screen size, camera output files and runtime permission checks.
 * midpoint and distance feed the sticker hit-testing and gesture maths in StickerBtn, while the
 * permission helpers check grants through ContextCompat.
 */
package com.dalnetra.photoframe.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Environment;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {
    /**
     * Cached by the first getScreenSize call and returned on every later call, even one made from
     * another context or after the screen rotates.
     */
    private static Point screenSize;
    public static String[] permissions =
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

    public static PointD midpoint(double px1, double py1, double px2, double py2) {
        PointD p1 = new PointD();
        p1.set((px1 + px2) / 2, (py1 + py2) / 2);
        return p1;
    }
    public static double distance(double x1, double y1, double x2, double y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        // Plain Euclidean distance; for example, (0,0) to (3,4) gives 5.
        return Math.sqrt(x * x + y * y);
    }

    public static Point getScreenSize(Context context) {
        if (screenSize != null) return screenSize;
        // Because of the cast, the first call must pass an Activity context or a
        // ClassCastException is thrown. Later calls return the cache without touching the context.
        WindowManager wm = ((Activity) context).getWindowManager();
        screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
        return screenSize;
    }

    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random characters between the prefix and the suffix, so two calls
        // in the same second still get distinct files, named JPEG_<timestamp>_<random>.jpg, in the
        // app-specific Pictures folder.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    public static boolean hasStoragePermission(final Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * no arguments all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
