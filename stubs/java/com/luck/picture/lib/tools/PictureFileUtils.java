// Stand-in for PictureSelector's file helper (com.luck.picture.lib.tools.PictureFileUtils): the
// cache folder that holds the copies of picked images.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {

    /** The folder in the app's cache where PictureSelector keeps picked images. */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }

    /** Deletes every file PictureSelector has kept in the cache. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }
}
