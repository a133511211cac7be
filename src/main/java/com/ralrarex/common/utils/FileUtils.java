package com.ralrarex.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 文件工具类: packed assets and the app's private files
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * True when path names an asset packed with the app. The class loader sees the package's
     * assets/ entries, so no Context is needed.
     */
    public static boolean isFileExsit(String path) {
        return path != null && FileUtils.class.getClassLoader().getResource("assets/" + path) != null;
    }

    /**
     * Text of the private file name, or "error" when it can't be read.
     */
    public static String readFileData(Context context, String name) {
        try {
            FileInputStream fis = context.openFileInput(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            fis.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "error";
        }
    }

    /**
     * Replaces the private file name with text.
     */
    public static void writeFileData(Context context, String name, String text) {
        try {
            FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(text.getBytes("UTF-8"));
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
