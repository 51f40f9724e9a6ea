/*
 * Lets the user replace two profile pictures, a square head picture and a 16:9 background picture,
 * and then submit both. Tapping either image records the target in isHead/isBack and opens a
 * bottom popup offering camera, gallery or cancel. The chosen action checks the needed runtime
 * permission and launches PictureSelector with cropping and compression. The picker's result comes
 * back through onActivityResult, which hands the compressed file to the presenter as an upload
 * tagged with the image type. The submit button reads the stored URLs from SPUtils, preferring
 * non-empty plan_ keys over the saved ones, and passes both to the presenter.
 */
package com.zalrotra.merit.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.glide.GlideRoundTransform;
import com.zalrotra.merit.user.presenter.PicturePresenter;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PicturePostActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBack_header_text_right;
    public ImageView mPicture_post_head;
    public ImageView mPicture_post_background;
    private LinearLayout mPicture_post_layout;
    /**
     * Created lazily on the first showPopUpWindows call and reused afterwards, so the popup's
     * buttons are bound only once.
     */
    private PopupWindow window;
    private TextView mItem_publish_windows_camera;
    private TextView mItem_publish_windows_photo;
    private TextView mItem_publish_windows_dismiss;
    public static final int REQUEST_CODE = 1;
    /**
     * Which picture the current pick targets. onClick sets exactly one of the pair, setCamera and
     * selectPhoto read isHead to choose the crop ratio, and onActivityResult reads both to choose
     * the upload type; with both false a result is dropped.
     */
    private boolean isHead;
    private boolean isBack;
    /**
     * Type codes passed to PicturePresenter.postImage to say which picture an uploaded file
     * belongs to.
     */
    public static final int HEAD_IMAGE_TYPE = 0;
    public static final int BACK_IMAGE_TYPE = 1;
    /**
     * Compressed local paths of the last picked head and background files, set just before each
     * upload.
     */
    private String headImg;
    private String backImg;
    /**
     * PictureSelector theme applied to the gallery screen in selectPhoto; the camera path sets no
     * theme.
     */
    private int themeId = R.style.picture_default_style;
    private PicturePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the pending plan_ values on every creation, so unless something writes them
        // again while this screen is open, submit falls back to the saved doctor_icon and
        // background_doctor_icon.
        SPUtils.saveString("plan_doctor_icon","");
        SPUtils.saveString("plan_background_doctor_icon","");
        setContentView(R.layout.activity_picture_post);
        setHeadText("我的头像");
        bindViews();
        // A screen recreated while the picker was in front gets back the picture it asked for.
        if (savedInstanceState != null) {
            isHead = savedInstanceState.getBoolean("isHead");
            isBack = savedInstanceState.getBoolean("isBack");
        }
        mPresenter = new PicturePresenter();
        // Rounded corners, the head placeholder on load failure, no animation and high priority;
        // the same options serve both images, so a failed background load also shows the head
        // placeholder.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform())
                .error(R.mipmap.head_doctor)
                .dontAnimate()
                .priority(Priority.HIGH);
        String imgUrl = SPUtils.getString("doctor_icon", "");
        String backgroundImgUrl = SPUtils.getString("background_doctor_icon", "");
        Glide.with(this)
                .load(imgUrl)
                .apply(options)
                .into(mPicture_post_head);
        Glide.with(this)
                .load(backgroundImgUrl)
                .apply(options)
                .into(mPicture_post_background);
    }

    private void bindViews() {
        mBack_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        mBack_header_text_right.setOnClickListener(this);
        mPicture_post_layout = (LinearLayout) findViewById(R.id.picture_post_layout);
        mPicture_post_head = (ImageView) findViewById(R.id.picture_post_head);
        mPicture_post_background = (ImageView) findViewById(R.id.picture_post_background);
        mPicture_post_head.setOnClickListener(this);
        mPicture_post_background.setOnClickListener(this);
    }

    private void bindViews(View view){
        mItem_publish_windows_camera = view.findViewById(R.id.item_publish_windows_camera);
        mItem_publish_windows_photo = view.findViewById(R.id.item_publish_windows_photo);
        mItem_publish_windows_dismiss = view.findViewById(R.id.item_publish_windows_dismiss);
        mItem_publish_windows_camera.setOnClickListener(this);
        mItem_publish_windows_photo.setOnClickListener(this);
        mItem_publish_windows_dismiss.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each image tap sets one flag and clears the other, so a later camera or gallery
            // result goes to exactly that image.
            case R.id.picture_post_head:
                isHead = true;
                isBack = false;
                showPopUpWindows();
                break;
            case R.id.picture_post_background:
                isBack = true;
                isHead = false;
                showPopUpWindows();
                break;
            case R.id.item_publish_windows_camera:
                // On API 23 and above the camera permission is checked at run time; when it is
                // missing, this tap only asks for it and returns without opening the camera.
                if (Build.VERSION.SDK_INT >= 23) {
                    int REQUEST_EXTERNAL_STORAGE = 1;
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(
                                this,
                                PERMISSIONS_STORAGE,
                                REQUEST_EXTERNAL_STORAGE
                        );
                    } else {
                        setCamera();
                    }
                } else {
                    setCamera();
                }
                break;
            case R.id.item_publish_windows_photo:
                // Same pattern as the camera button, but gated on storage write permission and
                // with the same request code 1.
                if (Build.VERSION.SDK_INT >= 23) {
                    int REQUEST_EXTERNAL_STORAGE = 1;
                    String[] PERMISSIONS_STORAGE = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                    } else {
                        selectPhoto();
                    }
                } else {
                    selectPhoto();
                }
                break;
            case R.id.item_publish_windows_dismiss:
                windowDismiss();
                break;

            // Submit: for each picture a non-empty plan_ value wins over the saved one. For
            // example, with plan_doctor_icon empty and doctor_icon set, the saved head URL is
            // sent.
            case R.id.back_header_text_right:
                String imgUrl;
                if(SPUtils.getString("plan_doctor_icon","").trim().equals("")){
                    imgUrl=SPUtils.getString("doctor_icon","");

                }else {
                    imgUrl = SPUtils.getString("plan_doctor_icon", "");
                }
                String backgroundImgUrl;
                if(SPUtils.getString("plan_background_doctor_icon","").equals("")){
                    backgroundImgUrl=SPUtils.getString("background_doctor_icon","");
                }else {
                    backgroundImgUrl = SPUtils.getString("plan_background_doctor_icon", "");
                }
                // Both URLs must be non-blank after trimming. The head is checked first, so with
                // both missing only the head message appears, and nothing is posted.
                if (imgUrl.trim().equals("")) {
                    MyToastUtil.show("请上传小头像");
                    return;
                } else if (backgroundImgUrl.trim().equals("")) {
                    MyToastUtil.show("请上传主页头像");
                    return;
                }
                mPresenter.postHeadPicture(imgUrl,backgroundImgUrl, PicturePostActivity.this);
        }
    }

    public void showPopUpWindows() {
        // The popup is 90% of the screen width; the int cast truncates, e.g. 1080 px gives 972 px.
        double width = getScreenWidth() * 0.9;
        // The layout is inflated on every call, but only the first inflation is used; later calls
        // reuse the existing window and its bound view.
        final View view = LayoutInflater.from(this).inflate(R.layout.item_pop_picture_select_windows, null);
        if (window == null) {
            window = new PopupWindow(view, (int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            window.setAnimationStyle(R.style.popwindow_anim_style);
            window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            // Undoes the 0.7 dimming set below whenever the popup closes, whether through a button
            // or through an outside touch.
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //设置透明度为1
                    setBackgroundAlpha(1.0f);
                }
            });
            // Binds the popup buttons to this activity's onClick once, together with creating the
            // window.
            bindViews(view);
        }

        //在父view的位置显示
        window.showAtLocation(mPicture_post_layout, Gravity.BOTTOM, 0, 0);
        //设置透明度为0.7
        setBackgroundAlpha(0.7f);
    }

    /**
     * Does nothing when the popup was never created or is already closed.
     */
    public void windowDismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Camera capture with a fixed-ratio crop: 1:1 when the head is the target and 16:9 otherwise.
     * Both branches compress and finish in onActivityResult under CHOOSE_REQUEST.
     */
    private void setCamera() {
        if (isHead) {
            PictureSelector.create(PicturePostActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .enableCrop(true)
                    .compress(true)
                    .minimumCompressSize(100)
                    .cropCompressQuality(90)
                    .freeStyleCropEnabled(false)
                    .withAspectRatio(1, 1)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            PictureSelector.create(PicturePostActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .enableCrop(true)
                    .compress(true)
                    .minimumCompressSize(100)
                    .cropCompressQuality(90)
                    .freeStyleCropEnabled(false)
                    .withAspectRatio(16, 9)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    /**
     * Single-choice gallery with a camera entry, forced crop and compression. Only the aspect
     * ratio differs between head (1:1) and background (16:9), and the result returns under
     * CHOOSE_REQUEST.
     */
    private void selectPhoto() {
        if (isHead) {
            PictureSelector.create(PicturePostActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .enableCrop(true)
                    .compress(true)
                    .minimumCompressSize(100)
                    .cropCompressQuality(90)
                    .freeStyleCropEnabled(false)
                    .glideOverride(160, 160)
                    .previewEggs(true)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(true)
                    .isGif(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .openClickSound(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            PictureSelector.create(PicturePostActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(themeId)
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .enableCrop(true)
                    .compress(true)
                    .minimumCompressSize(100)
                    .cropCompressQuality(90)
                    .freeStyleCropEnabled(false)
                    .glideOverride(160, 160)
                    .previewEggs(true)
                    .withAspectRatio(16, 9)
                    .hideBottomControls(true)
                    .isGif(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .openClickSound(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isHead", isHead);
        outState.putBoolean("isBack", isBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with CHOOSE_REQUEST is acted on; cancelled picks and other request codes
        // fall through untouched.
        switch (resultCode) {
            case RESULT_OK:
                List<LocalMedia> selectList;
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        selectList = PictureSelector.obtainMultipleResult(data);
                        // Takes the first item only. The pickers request single selection with a
                        // minimum of one item, and an empty list would throw
                        // IndexOutOfBoundsException.
                        LocalMedia media = selectList.get(0);
                        // The compressed copy is uploaded, not the original; both pickers enable
                        // compression, which this path relies on.
                        String path = media.getCompressPath();
                        RequestOptions options = new RequestOptions()
                                .transform(new GlideRoundTransform())
                                .error(R.mipmap.head_doctor)
                                .dontAnimate()
                                .priority(Priority.HIGH);
                        // Head is checked first. With neither flag set nothing is uploaded, but
                        // the popup is still closed below.
                        if (isHead) {
                            headImg = path;
                            mPresenter.postImage(headImg, HEAD_IMAGE_TYPE, PicturePostActivity.this);
                        } else if (isBack) {
                            backImg = path;
                            mPresenter.postImage(backImg, BACK_IMAGE_TYPE, PicturePostActivity.this);
                        }
                        // Closes the popup after a successful pick; its dismiss listener then
                        // restores full opacity.
                        windowDismiss();
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Decodes only the bounds first to read the file's pixel size, then derives an integer sample
     * size from the head view's current size.
     */
    private void loadImage(String path, int imageType) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
//返回原始图片的宽高
        int width = opts.outWidth;
        int height = opts.outHeight;
        Log.d("MainActivity", "width=" + width + "/height=" + height);
//图片需要显示在ImageVeiw的宽高
        int width2 = mPicture_post_head.getWidth();
        int height2 = mPicture_post_head.getHeight();
        Log.d("MainActivity", "width2=" + width2 + "/height2=" + height2);
//图片的高宽比例
        int rateW = width / width2;
        int rateH = height / height2;
//设置原始图片的缩小比例
        int rate = 1;
        rate = rateW >= rateH ? rateW : rateH;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = rate;
        BitmapFactory.decodeFile(path, opts);
//显示在屏幕
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform())
                .error(R.mipmap.head_doctor)
                .dontAnimate()
                .priority(Priority.HIGH);
        // Glide loads from the path itself: into the head view for HEAD_IMAGE_TYPE and into the
        // background view for any other type.
        if (imageType == HEAD_IMAGE_TYPE) {
            Glide.with(this).load(path).apply(options).into(mPicture_post_head);
        } else {
            Glide.with(this).load(path).apply(options).into(mPicture_post_background);
        }
    }

    /**
     * 清除PictureSelector缓存
     */
    private void clearNetCache() {
        RxPermissions permissions = new RxPermissions(this);
        // Acts only when storage write permission is granted; a refusal shows a toast, and
        // subscription, error and completion events are ignored.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(PicturePostActivity.this);
                        } else {
                            ToastUtil.showToast(R.string.picture_jurisdiction);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
