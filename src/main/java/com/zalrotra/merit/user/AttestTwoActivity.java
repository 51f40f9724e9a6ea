/*
 * Second certification step: the user supplies a photo of the front of the identity card, and Next
 * opens AttestThreeActivity only once isNext is true. Tapping the photo slot opens a reusable
 * bottom popup. On Android 6.0 and later, its camera and gallery entries first check the matching
 * runtime permission, then launch PictureSelector. The compressed path of the picked image is
 * handed to PicturePresenter from onActivityResult. An identity image URL stored from an earlier
 * session is shown on start and counts as already supplied.
 */
package com.zalrotra.merit.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import com.zalrotra.merit.user.presenter.PicturePresenter;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.view.PhotoActivity;

import java.util.List;

/**
 *
 *  功能  身份认证  点击下一步
 */

public class AttestTwoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The camera and the storage permission requests share this one code.
     */
    public static final int REQUEST_CODE = 1;
    private PopupWindow window;
    private TextView mItem_publish_windows_camera;
    private TextView mItem_publish_windows_photo;
    private TextView mItem_publish_windows_dismiss;
    /**
     * Gallery theme passed in selectPhoto.
     */
    private int themeId = R.style.picture_default_style;
    private PicturePresenter mPresenter;
    /**
     * Gate for the Next button; in this class it is set only by bindViews, when a stored
     * id_card_imgurl is non-empty.
     */
    public boolean isNext;
    public ImageView iv_identity;   //身份证照片
    public ImageView iv_identity_card_example;  //身份证样图
    private Button mAttest_two_next_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PicturePresenter();
        setContentView(R.layout.activity_attest_two);
        setHeadText("实名认证2/3");
        bindViews();
    }

    private void bindViews() {
        iv_identity_card_example = (ImageView) findViewById(R.id.iv_identity_card_example);
        iv_identity_card_example.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the sample identity-card image in PhotoActivity, passing the drawable id
                // in the imageId extra.
                Intent intent = new Intent(AttestTwoActivity.this, PhotoActivity.class);
                intent.putExtra("imageId",R.mipmap.identity_card);
                startActivity(intent);
            }
        });
        iv_identity = (ImageView) findViewById(R.id.iv_identity);
        iv_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpWindows();
            }
        });
        mAttest_two_next_button = (Button) findViewById(R.id.attest_two_next_button);
        mAttest_two_next_button.setOnClickListener(this);
        // An empty or whitespace-only URL means no earlier upload: the slot keeps its layout image
        // and isNext stays false.
        String userCardImgurl = SPUtils.getString("id_card_imgurl", "");
        if (!userCardImgurl.trim().equals("")){
            // Rounded transform, head_doctor on a load error, no animation, high priority.
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            Glide.with(mContext).load(userCardImgurl).apply(options).into(iv_identity);
            // Writes back the value just read, so the stored URL is unchanged.
            SPUtils.saveString("id_card_imgurl",userCardImgurl);
            isNext = true;
        }
    }

    /**
     * 弹出身份证照片选择窗口
     */
    public void showPopUpWindows() {
        // Built once and reused: the 90% width (for example 972 for a getScreenWidth() of 1080)
        // and the listeners are fixed on the first call, and the view inflated on later calls is
        // discarded.
        double windowsWidth = getScreenWidth() * 0.9;
        View view = LayoutInflater.from(this).inflate(R.layout.item_pop_picture_select_windows, null);
        if (window == null) {
            window = new PopupWindow(view, (int) windowsWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            window.setAnimationStyle(R.style.popwindow_anim_style);  //添加弹出、弹入的动画
            window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            // Any dismissal sets the background alpha back to 1.0, undoing the 0.7 dim applied on
            // show.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
            bindViews(view);
        }
        // Anchored to iv_identity only for its window token; Gravity.BOTTOM with zero offsets
        // places the popup at the screen bottom.
        window.showAtLocation(iv_identity, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.7f);
    }

    /**
     * Wires the three popup entries to this activity's onClick; it runs once per popup.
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
        switch (v.getId()) {
            case R.id.attest_two_next_button:
                // Blocks progress until an identity image is known; once past, this screen stays
                // on the back stack and AttestThreeActivity finishes it later.
                if (isNext) {
                    startActivity(new Intent(mContext, AttestThreeActivity.class));
                }else {
                    MyToastUtil.show("请上传身份证正面照");
                }
                break;
            case R.id.item_publish_windows_camera:   // 选择相机
                // Below API 23, permissions are granted at install time, so the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When camera permission is missing, this branch only asks for it and does not
                    // open the camera.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 没有权限，申请权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
                    } else {
                        setCamera();   //已获取权限调用相关Api
                    }
                }else {
                    setCamera();
                }
                break;
            case R.id.item_publish_windows_photo:    //选择相册
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The gallery path checks WRITE_EXTERNAL_STORAGE; as with the camera, a
                    // missing permission only triggers the request under REQUEST_CODE.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // 没有权限，申请权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                    } else {
                        //已获取权限调用相关Api
                        selectPhoto();
                    }
                }else {
                    selectPhoto();
                }
                break;
            case R.id.item_publish_windows_dismiss:  //取消选择
                windowDismiss();
                break;
        }
    }

    //1-3. 调用相机
    private void setCamera() {
        // Crops to 1:1 and compresses; the result comes back to onActivityResult under
        // CHOOSE_REQUEST, like the gallery's.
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
        // Single-select gallery with a built-in camera button and a fixed square crop; the result
        // uses CHOOSE_REQUEST.
        PictureSelector.create(AttestTwoActivity.this)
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
        // Does nothing if the popup was never built or is already hidden.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    //5.回调数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks skip both the upload and the dismissal, leaving the popup showing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //回调数据
                case PictureConfig.CHOOSE_REQUEST:
                    //图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Single selection (minimum and maximum of 1) or one camera shot means the
                    // first entry is the picked image.
                    LocalMedia localMedia = selectList.get(0);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    //文件路径
                    String cutPath = localMedia.getCompressPath();
                    //图片上传
                    mPresenter.postImage(cutPath, this);
                    //窗口取消
                    windowDismiss();
                    break;
            }
        }
    }
}
