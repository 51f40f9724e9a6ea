// Stand-in for PictureSelector's media kinds (com.luck.picture.lib.config.PictureMimeType).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
