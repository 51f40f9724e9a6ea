/*
 * Last certification step: the user supplies a qualification certificate image and a practice
 * certificate image, then submits both with the identity image and duty type gathered in earlier
 * steps. Tapping either certificate slot records in isCertification which one is being replaced
 * and opens a shared bottom popup offering camera, gallery or cancel. The PictureSelector result
 * comes back through onActivityResult and is handed to PicturePresenter together with that flag.
 * The submit button reads everything it sends from SPUtils, and postDataSuccess, the UserView
 * callback, marks the account as under review and closes all three certification screens.
 */
package com.zalrotra.merit.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.glide.GlideRoundTransform;
import com.zalrotra.merit.manager.AppWholeManager;
import com.zalrotra.merit.user.presenter.PicturePresenter;
import com.zalrotra.merit.user.presenter.UserPresenter;
import com.zalrotra.merit.user.ui.UserView;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.view.PhotoActivity;

import java.util.List;

/**
 *
 *  功能 进行2次图片上传     点击提交
 */

public class AttestThreeActivity extends BaseActivity implements UserView, View.OnClickListener {
    /**
     * Submission needs both flags. Each is set by its own certificate: an upload, or its stored
     * image URL found in bindViews.
     */
    public boolean isQualification;
    public boolean isPractice;
    private PopupWindow window;
    private TextView mItem_publish_windows_camera;
    private TextView mItem_publish_windows_photo;
    private TextView mItem_publish_windows_dismiss;
    /**
     * Gallery theme passed to PictureSelector in selectPhoto.
     */
    private int themeId = R.style.picture_default_style;
    private PicturePresenter mPresenter;
    public ImageView iv_practicing_certificate;
    public ImageView iv_certification;
    public Button bt_submit_certification;
    public ImageView iv_practice;   //临床医师执业样图
    public ImageView iv_qualification;

    /**
     * Which slot the pending picker result belongs to: true for iv_certification, false for
     * iv_practicing_certificate. It is set just before the popup opens and read in
     * onActivityResult.
     */
    private boolean isCertification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PicturePresenter();
        setContentView(R.layout.activity_attest_three);
        setHeadText("实名认证3/3");
        bindViews();
        // A screen recreated while the picker was in front keeps the certificate it asked for.
        if (savedInstanceState != null) isCertification = savedInstanceState.getBoolean("isCertification");
    }

    private void bindViews() {
        bt_submit_certification = (Button) findViewById(R.id.bt_submit_certification);
        bt_submit_certification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new UserPresenter is made on each tap, with this activity passed in as its
                // view.
                final UserPresenter userPresenter = new UserPresenter(AttestThreeActivity.this);
                // The qualification toast comes first when both certificates are missing.
                if (isQualification) {
                    if (isPractice) {
                        // All five values come from SPUtils: the token, the identity image URL
                        // stored under id_card_imgurl, both certificate URLs and the duty type id
                        // saved by AttestOneActivity; missing keys are sent as empty strings.
                        userPresenter.updateDoctorCert(SPUtils.getString("token", ""),
                                SPUtils.getString("id_card_imgurl", ""),
                                SPUtils.getString("practice_imgurl", ""),
                                SPUtils.getString("qualification_ImgUrl", ""),
                                SPUtils.getString("standard_duty_typeid", ""));
                    } else {
                        MyToastUtil.show("请上传执业证");
                    }
                } else {
                    // Only a toast is shown; nothing is sent until both flags are true.
                    MyToastUtil.show("请上传资格证");
                }
            }
        });


        iv_qualification = (ImageView) findViewById(R.id.iv_qualification);
        iv_qualification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sample images: each opens PhotoActivity with a drawable resource id in the
                // imageId extra, example_right for the qualification and example_left for the
                // practice certificate.
                Intent intent = new Intent(AttestThreeActivity.this, PhotoActivity.class);
                intent.putExtra("imageId", R.mipmap.example_right);
                startActivity(intent);
            }
        });
        iv_practice = (ImageView) findViewById(R.id.iv_practice);
        iv_practice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttestThreeActivity.this, PhotoActivity.class);
                intent.putExtra("imageId", R.mipmap.example_left);
                startActivity(intent);
            }
        });
        //执业证选择
        iv_practicing_certificate = (ImageView) findViewById(R.id.iv_practicing_certificate);
        iv_practicing_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false routes the coming picker result to the practice certificate.
                isCertification = false;
                showPopUpWindows();

            }
        });
        //资格证选择
        iv_certification = (ImageView) findViewById(R.id.iv_certification);
        iv_certification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true routes the coming picker result to the qualification certificate.
                isCertification = true;
                showPopUpWindows();

            }
        });

        // Images uploaded in an earlier session are restored from SPUtils. Each non-empty URL
        // marks its own certificate as present, and writing the same value back leaves the stored
        // URL unchanged.
        String practiceimgurl = SPUtils.getString("practice_imgurl", "");
        String qualification = SPUtils.getString("qualification_ImgUrl", "");
        if (!practiceimgurl.trim().equals("")) {
            // Both restored images use the same rounded transform, fall back to head_doctor on a
            // load error, skip animation and load at high priority.
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            Glide.with(mContext).load(practiceimgurl).apply(options).into(iv_practicing_certificate);
            SPUtils.saveString("practice_imgurl", practiceimgurl);
            isPractice = true;
        }
        if (!qualification.trim().equals("")) {
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            Glide.with(mContext).load(qualification).apply(options).into(iv_certification);
            SPUtils.saveString("qualification_ImgUrl", qualification);
            isQualification = true;
        }
    }


    /**
     * The popup is built once and reused, and later calls only show it again. Its width is 90% of
     * getScreenWidth(), so a value of 1080 gives (int) 972.0 = 972. The view inflated on later
     * calls is discarded.
     */
    public void showPopUpWindows() {
        double windowsWidth = getScreenWidth() * 0.9;
        View view = LayoutInflater.from(this).inflate(R.layout.item_pop_picture_select_windows, null);
        if (window == null) {
            window = new PopupWindow(view, (int) windowsWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            window.setAnimationStyle(R.style.popwindow_anim_style);  //添加弹出、弹入的动画
            window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            // Any dismissal (cancel, an outside touch or after a pick) sets the background alpha
            // back to 1.0, undoing the 0.7 applied on show.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
            bindViews(view);
        }
        // iv_certification only supplies the window token; with Gravity.BOTTOM and zero offsets
        // the popup sits at the screen bottom for both slots.
        window.showAtLocation(iv_certification, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.7f);
    }

    /**
     * Overload for the popup's content view; it runs once, when the popup is first built, so the
     * listeners are attached only once.
     */
    private void bindViews(View view) {
        mItem_publish_windows_camera = (TextView) view.findViewById(R.id.item_publish_windows_camera);
        mItem_publish_windows_photo = (TextView) view.findViewById(R.id.item_publish_windows_photo);
        mItem_publish_windows_dismiss = (TextView) view.findViewById(R.id.item_publish_windows_dismiss);
        mItem_publish_windows_camera.setOnClickListener(this);
        mItem_publish_windows_photo.setOnClickListener(this);
        mItem_publish_windows_dismiss.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three popup entries route here; the other views on this screen have their own
        // anonymous listeners.
        switch (v.getId()) {
            case R.id.item_publish_windows_camera:   // 选择相机
                setCamera();
                break;
            case R.id.item_publish_windows_photo:    //选择相册
                selectPhoto();
                break;
            case R.id.item_publish_windows_dismiss:  //取消选择
                windowDismiss();
                break;
        }
    }

    //1-3. 调用相机
    private void setCamera() {
        // The result arrives in onActivityResult under CHOOSE_REQUEST, the same code the gallery
        // uses, so both share one handling path.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)        // 开启裁剪
                .compress(true)            //是否压缩 true or false
                .minimumCompressSize(100)       //小于100kb的图片不压缩
                .cropCompressQuality(90)        // 裁剪压缩质量
                .withAspectRatio(1, 1)          //裁剪比例 1:1
                .forResult(PictureConfig.CHOOSE_REQUEST);  //结果回调onActivityResult code
    }

    //1-4. 调用相册
    private void selectPhoto() {
        PictureSelector.create(AttestThreeActivity.this)
                .openGallery(PictureMimeType.ofImage())    //只显示图片
                .theme(themeId)                           // 主题样式
                .maxSelectNum(1)                         // 最大图片选择数量 int
                .minSelectNum(1)                         // 最小选择数量 int
                .imageSpanCount(3)                       // 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)    // 单选
                .previewImage(true)                    // 是否可预览图片 true or false
                .previewVideo(false)                 // 是否可预览视频 true or false
                .enablePreviewAudio(false)          // 是否可播放音频 true or false
                .isCamera(true)                   // 是否显示拍照按钮 true or false
                .enableCrop(true)               // 是否裁剪 true or false
                .compress(true)                 // 是否压缩 true or false
                .minimumCompressSize(100)      // 小于100kb的图片不压缩
                .cropCompressQuality(90)       // 裁剪压缩质量
                .glideOverride(160, 160)      // int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)        // 裁剪比例 1:1
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)    // 是否显示gif图片 true or false
                .freeStyleCropEnabled(false)  // 裁剪框是否可拖拽 true or false
                .previewEggs(true)  //预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .circleDimmedLayer(false)    // 是否圆形裁剪 true or false
                .showCropFrame(true)  // 是否显示裁剪矩形边框 圆形裁剪时建议设为false        true or false
                .showCropGrid(false)    // 是否显示裁剪矩形网格 圆形裁剪时设为false       true or false
                .openClickSound(true)// 是否开启点击声音 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    //4.取消弹出框
    public void windowDismiss() {
        // Calling this when the popup was never built or is already hidden does nothing.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putBoolean("isCertification", isCertification);
    }

    //5.回调数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return without uploading and leave the popup as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //回调数据
                case PictureConfig.CHOOSE_REQUEST:
                    //图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The gallery is single-select with a minimum and maximum of 1, and the camera
                    // returns one shot, so the first entry is the chosen image.
                    LocalMedia localMedia = selectList.get(0);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    //文件路径
                    String cutPath = localMedia.getCompressPath();
                    // Both branches pass the current isCertification value as the third argument.
                    if (isCertification) {
                        //图片上传
                        mPresenter.postImage(cutPath, this,isCertification);
                    } else {
                        mPresenter.postImage(cutPath, this, false);
                    }
                    //窗口取消
                    windowDismiss();
                    break;
            }
        }
    }

    @Override
    public void postDataSuccess() {
        // Only the view update runs on the UI thread; the preference write and the finishing of
        // screens below run on whichever thread calls postDataSuccess.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // The profile screen is looked up through AppWholeManager and may be absent; in
                // that case only the saved flag records the new state.
                UserDetailActivity userDetailActivity = (UserDetailActivity) AppWholeManager.getInstance().getActivity(UserDetailActivity.class);
                if (userDetailActivity != null) userDetailActivity.tv_isCertified.setText("审核中");
            }
        });

        // is_certified is set to 1, then all three step screens, this one included, are finished,
        // closing the whole flow.
        SPUtils.saveInteger("is_certified", 1);
        AppWholeManager.getInstance().finishActivity(AttestOneActivity.class);
        AppWholeManager.getInstance().finishActivity(AttestTwoActivity.class);
        AppWholeManager.getInstance().finishActivity(AttestThreeActivity.class);
    }

    @Override
    public void postDataFail(String info) {

    }
}
