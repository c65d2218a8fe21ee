package com.syvetra.posthouse.react.modules.printer.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The local cache of print images (PNG files under BitmapDownUtils.cachePath).
 */
public class FileUtils {

    public static void saveBitmapLocal(String dir, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            Log.w("FileUtils", "save failed: " + file, e);
        }
    }

    /** Null when the file is missing or not an image. */
    public static Bitmap getLocalBitmap(String path) {
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }
}
