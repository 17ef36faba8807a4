/*
 * Stand-in for the expansion downloader's helpers (not served): where expansion files are saved,
 * what they are named, and whether one is there with the expected size.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
    /** The shared storage folder for the app's expansion files: Android/obb/<package>. */
    public static String getSaveFilePath(Context c) {
        return Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + c.getPackageName();
    }

    /** main|patch.<version>.<package>.obb */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** True if the file is in the save folder with exactly fileSize bytes; else deletes it if asked. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(getSaveFilePath(c) + File.separator + fileName);
        if (!file.exists())
            return false;
        if (file.length() == fileSize)
            return true;
        if (deleteFileOnMismatch)
            file.delete();
        return false;
    }
}
