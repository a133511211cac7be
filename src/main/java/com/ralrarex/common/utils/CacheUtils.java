package com.ralrarex.common.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 分享图片缓存: the picture other platforms read from a file path
 */
public final class CacheUtils {

    /** The path ShareActivity hands to the platforms */
    private static final String CACHE_PATH = "/data/data/com.ralrarex/files/cache.png";

    private CacheUtils() {
    }

    /**
     * Writes the bitmap as PNG; a null bitmap writes nothing.
     */
    public static void saveBitmapCache(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        File file = new File(CACHE_PATH);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            Log.i("CacheUtils", "saveBitmapCache error: " + e);
        }
    }

    public static void delBitmapCache() {
        new File(CACHE_PATH).delete();
    }
}
