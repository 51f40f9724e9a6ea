package com.zalrotra.merit.user.presenter;

import com.zalrotra.merit.user.PicturePostActivity;

import java.util.ArrayList;

public interface PicturePresenterImpl {

    /**
     * 上传头像
     *
     * @param type
     * @param picForm
     * @param view
     */
    void postHeadPicture(String type, String picForm, PicturePostActivity view);

    /**
     * 上传图片 单张
     *
     * @param type
     * @param picForm
     * @param view
     */
    void postImage(String type, int picForm, PicturePostActivity view);

    void postImageList(ArrayList<String> mSelectList);

    void onDestroy();
}
