// Stand-in for PictureSelector's option builder (com.luck.picture.lib.PictureSelectionModel). The
// options are the look and the crop/compress steps of the library's own screens, which the
// stand-in does not have, so they are taken and ignored; forResult asks the device for the image.
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.luck.picture.lib.permissions.RxPermissions;

import io.reactivex.functions.Consumer;

public class PictureSelectionModel {
    private static final String TAG = "PictureSelector";
    private final Activity activity;
    private final boolean camera;

    PictureSelectionModel(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    public PictureSelectionModel theme(int themeStyleId) { return this; }

    public PictureSelectionModel maxSelectNum(int num) { return this; }

    public PictureSelectionModel minSelectNum(int num) { return this; }

    public PictureSelectionModel imageSpanCount(int count) { return this; }

    public PictureSelectionModel selectionMode(int mode) { return this; }

    public PictureSelectionModel previewImage(boolean enable) { return this; }

    public PictureSelectionModel previewVideo(boolean enable) { return this; }

    public PictureSelectionModel enablePreviewAudio(boolean enable) { return this; }

    public PictureSelectionModel isCamera(boolean show) { return this; }

    public PictureSelectionModel enableCrop(boolean enable) { return this; }

    public PictureSelectionModel compress(boolean enable) { return this; }

    public PictureSelectionModel minimumCompressSize(int kb) { return this; }

    public PictureSelectionModel cropCompressQuality(int quality) { return this; }

    public PictureSelectionModel glideOverride(int width, int height) { return this; }

    public PictureSelectionModel previewEggs(boolean enable) { return this; }

    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }

    public PictureSelectionModel hideBottomControls(boolean hide) { return this; }

    public PictureSelectionModel isGif(boolean enable) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }

    public PictureSelectionModel circleDimmedLayer(boolean enable) { return this; }

    public PictureSelectionModel showCropFrame(boolean show) { return this; }

    public PictureSelectionModel showCropGrid(boolean show) { return this; }

    public PictureSelectionModel openClickSound(boolean enable) { return this; }

    /** Asks the device for one image; the answer comes to the activity's onActivityResult(requestCode, ...). */
    public void forResult(final int requestCode) {
        final Intent intent;
        if (camera) {
            // This Intent gives no output file, so the camera app returns only a small thumbnail
            // in the "data" extra rather than a full-size photo as the library's camera does.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (SecurityException e) {
            // A manifest that declares CAMERA needs it granted before the camera may be asked.
            new RxPermissions(activity).request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    if (granted) {
                        start(intent, requestCode);
                    }
                }
            });
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app on this device answers " + intent.getAction());
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot ask for " + intent.getAction(), e);
        }
    }
}
