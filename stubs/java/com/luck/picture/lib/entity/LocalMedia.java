// Stand-in for PictureSelector's picked item (com.luck.picture.lib.entity.LocalMedia): one image
// file on this device.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** The file to use; the stand-in neither crops nor compresses, so it is the picked file itself. */
    public String getCompressPath() {
        return path;
    }
}
