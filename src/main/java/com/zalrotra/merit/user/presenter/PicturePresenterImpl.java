package com.zalrotra.merit.user.presenter;

import com.zalrotra.merit.user.PicturePostActivity;

import java.util.ArrayList;

public interface PicturePresenterImpl {

    /**
     * 上传头像
     *
     * @param imgUrl
     * @param backgroundImgUrl
     * @param view
     */
    void postHeadPicture(String imgUrl, String backgroundImgUrl, PicturePostActivity view);

    /**
     * 上传图片 单张
     *
     * @param path
     * @param type
     * @param view
     */
    void postImage(String path, int type, PicturePostActivity view);

    void postImageList(ArrayList<String> mSelectList);

    void onDestroy();
}
