/*
 * Pairs a local and a remote path for one image and makes the pair Parcelable so it can pass
 * between Android components; equality and hashing use only the local path.
 */
package com.zalrotra.merit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImagePath implements Parcelable{
    public String localPath;      // 本地路径
    public String remotePath;    // 服务器路径

    /**
     * Reads localPath and then remotePath, the same order writeToParcel writes them; swapping
     * either order would put each value in the other field.
     */
    protected ImagePath(Parcel in) {
        localPath = in.readString();
        remotePath = in.readString();
    }

    public static final Creator<ImagePath> CREATOR = new Creator<ImagePath>() {
        @Override
        public ImagePath createFromParcel(Parcel in) {
            return new ImagePath(in);
        }

        @Override
        public ImagePath[] newArray(int size) {
            return new ImagePath[size];
        }
    };

    public ImagePath() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(remotePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ImagePath{" +
                "localPath='" + localPath + '\'' +
                ", remotePath='" + remotePath + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImagePath imagePath = (ImagePath) o;

        // remotePath is ignored, so two paths with the same localPath are equal. localPath must be
        // non-null here and in hashCode, since both call methods on it.
        return localPath.equals(imagePath.localPath);
    }

    @Override
    public int hashCode() {
        return localPath.hashCode();
    }
}
