// Stand-in for PictureSelector (com.luck.picture.lib.PictureSelector), the image picker. It has no
// gallery or camera screens of its own: forResult asks the device for an image
// (Intent.ACTION_GET_CONTENT "image/*" for the gallery, MediaStore.ACTION_IMAGE_CAPTURE for the
// camera) and obtainMultipleResult turns the returned image into a LocalMedia with a readable file.
// A host or test answers the request with RESULT_OK and an Intent whose data is a file:// or
// content:// Uri of the image.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static final String TAG = "PictureSelector";
    /** Where copies of content:// images go; set by create(). */
    private static Context appContext;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, true);
    }

    /**
     * The picked image of a result Intent: its data Uri (file:// is used as is, content:// is copied
     * into the cache folder), or a camera's thumbnail in the extra "data". Empty when there is none.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        String path = null;
        try {
            Uri uri = data.getData();
            if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                path = uri.getPath();
            } else if (uri != null && appContext != null) {
                path = copyToCache(uri);
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap
                    && appContext != null) {
                path = saveToCache((Bitmap) data.getExtras().get("data"));
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read the picked image", e);
        }
        if (path != null) {
            result.add(new LocalMedia(path));
        }
        return result;
    }

    private static String copyToCache(Uri uri) throws IOException {
        ContentResolver resolver = appContext.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = newCacheFile(ext == null ? "jpg" : ext);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    private static String saveToCache(Bitmap bitmap) throws IOException {
        File file = newCacheFile("jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private static File newCacheFile(String ext) {
        return new File(PictureFileUtils.getCacheDir(appContext), "IMG_" + System.currentTimeMillis() + "." + ext);
    }
}
