/*
 * Lets a doctor create a team or edit the one already stored in SPUtils, collecting a square
 * avatar through PictureSelector, a name, fee and allocation rates, an introduction and, when
 * editing, four WeChat fields. Edit mode is chosen when a nonzero standardhospitalId and a
 * non-blank hospitalName are stored; it then prefills from SPUtils and asks
 * BuildTeamPresenter.getHospital for the rest, which arrives in getHospitalSuccess. A picked image
 * goes to postHeadPortrait, and setHospitalImgUrl, called through BuildTeamView, replaces the path
 * that submission requires. Submission runs through onClick's validation chain to hospital or
 * updateHospital; postDataSuccess then refetches the profile, saves it and finishes.
 */
package com.zalrotra.merit.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.zalrotra.merit.main.model.UserDataBean;
import com.zalrotra.merit.model.GetHospitalBean;
import com.zalrotra.merit.presenter.BuildTeamPresenter;
import com.zalrotra.merit.presenter.BuildTeamPresenterImpl;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

/**
 * ===============================================
 * <p>
 * 类的作用: 创建团队
 * <p>
 *
 * ===============================================
 */
public class BuildTeamActivity extends BaseActivity implements BuildTeamView, View.OnClickListener {
    private TextView mBack_header_text_right;
    /**
     * Created by the first showPopUpWindows call and reused by every later call.
     */
    private PopupWindow window;
    private TextView mItem_publish_windows_camera;
    private TextView mItem_publish_windows_photo;
    private TextView mItem_publish_windows_dismiss;
    private ImageView mIvHospitalImgUrl;
    private BuildTeamPresenter mBuildTeamPresenter;
    private EditText mEtHospitalName;
    private EditText mEtFeeRate;
    private EditText mEtAllocationRate;
    private EditText mEtInfo;
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Style handed to the gallery picker in selectPhoto; set in onCreate before any picker can be
     * opened.
     */
    private int themeId;
    /**
     * Avatar URL sent on submit; null until edit mode seeds it from hospitalImgUrl or
     * setHospitalImgUrl sets it, and submission is refused while it is null or blank.
     */
    private String path;
    /**
     * Team WeChat settings; filled by getHospitalSuccess and sent only with updateHospital, not
     * with hospital.
     */
    private EditText et_wxMchId,et_wxAppId,et_wxAppSecret,et_wxMchSecret;
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_team);
        themeId = R.style.picture_default_style;
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
        // Edit mode needs both a nonzero standardhospitalId and a non-blank stored hospitalName;
        // the same test further down decides whether fields are prefilled and getHospital is
        // called.
        if (SPUtils.getInteger("standardhospitalId", 0) != 0 && !SPUtils.getString("hospitalName", "").trim
                ().equals("")) {
            setHeadText("资料");
        } else {
            setHeadText("创建团队");
        }
        setkeyboardImmersionBar();

        mBack_header_text_right = findViewById(R.id.back_header_text_right);
        mBack_header_text_right.setOnClickListener(this);

        // The presenter gets this activity as its BuildTeamView, so its results come back through
        // postDataSuccess, setHospitalImgUrl and getHospitalSuccess.
        mBuildTeamPresenter = new BuildTeamPresenterImpl(this);
        mEtHospitalName = findViewById(R.id.et_hospitalName);
        mEtFeeRate = findViewById(R.id.et_feeRate);
        mEtFeeRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Rewrites the fee rate text in place; each setText here fires this watcher again on
            // the new text, so the checks repeat until the text no longer changes.
            @Override
            public void afterTextChanged(Editable s) {
                //“.”后面只保留1位
                if (s.toString().contains(".")) {
                    // Counts digits after the point: for "12.345" that is 6 - 1 - 2 = 3, above 1,
                    // so the text is cut at the point index plus 2 to "12.3" and the cursor moves
                    // to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        mEtFeeRate.setText(s.toString().subSequence(0, s.toString().indexOf(".") + 2));
                        mEtFeeRate.setSelection(mEtFeeRate.getText().length());
                    }
                }
                //如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    mEtFeeRate.setText("0" + s);
                    mEtFeeRate.setSelection(2);
                }

                //如果起始位置为0,且第二位跟的不是".",则无法后续输入
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2)
                        .equals(".")) {
                    mEtFeeRate.setText(s.subSequence(0, 1));
                    mEtFeeRate.setSelection(1);
                }
            }
        });
        et_wxMchId = findViewById(R.id.et_wxMchId);
        et_wxAppId = findViewById(R.id.et_wxAppId);
        et_wxAppSecret = findViewById(R.id.et_wxAppSecret);
        et_wxMchSecret = findViewById(R.id.et_wxMchSecret);
        mEtAllocationRate = findViewById(R.id.et_allocationRate);
        mEtInfo = findViewById(R.id.et_info);

        mIvHospitalImgUrl = findViewById(R.id.iv_hospitalImgUrl);
        mIvHospitalImgUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpWindows();
            }
        });
        if (SPUtils.getInteger("standardhospitalId", 0) != 0 && !SPUtils.getString("hospitalName", "").trim
                ().equals("")) {
            RequestOptions options = new RequestOptions().transform(new GlideRoundTransform()).error(R.mipmap
                    .head_doctor).dontAnimate().priority(Priority.HIGH);
            // Shows the stored avatar rounded, falling back to head_doctor if loading fails, and
            // seeds path with the same URL so an unchanged avatar still passes the submit check.
            Glide.with(this).load(SPUtils.getString("hospitalImgUrl", "")).apply(options).into(mIvHospitalImgUrl);
            mEtHospitalName.setText(SPUtils.getString("hospitalName", ""));
            path = SPUtils.getString("hospitalImgUrl", "");
            // Requests the remaining team fields; the answer arrives in getHospitalSuccess.
            mBuildTeamPresenter.getHospital();
        }

    }

    /**
     * 展示popwindows
     */
    public void showPopUpWindows() {
        // The popup is 90% of the screen width, e.g. 972 px on a 1080 px screen, and its height
        // wraps its content.
        double screenWidth = getScreenWidth();
        final double width = screenWidth * 0.9;
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_pop_picture_select_windows, null);
        // Only the first call builds the window and binds its three buttons; later calls show that
        // same window, so the view inflated above is used only on the first call.
        if (window == null) {
            window = new PopupWindow(contentView, (int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setTouchable(true);
            window.setAnimationStyle(R.style.popwindow_anim_style);
            window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

            // 设置叠加的透明值
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });

            bindViews(contentView);

        }
        window.showAtLocation(mIvHospitalImgUrl, Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.7f);
    }

    /**
     * Routes the camera, gallery and cancel buttons to this activity's onClick, which tells them
     * apart by view id.
     */
    private void bindViews(View contentView) {
        mItem_publish_windows_camera = contentView.findViewById(R.id.item_publish_windows_camera);
        mItem_publish_windows_photo = contentView.findViewById(R.id.item_publish_windows_photo);
        mItem_publish_windows_dismiss = contentView.findViewById(R.id.item_publish_windows_dismiss);

        mItem_publish_windows_camera.setOnClickListener(this);
        mItem_publish_windows_photo.setOnClickListener(this);
        mItem_publish_windows_dismiss.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {//相册选择返回
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(data);

                    LocalMedia localMedia = obtainMultipleResult.get(0);
                    // The compressed file is what gets uploaded, as both pickers enable
                    // compression; the shown avatar and path change only when setHospitalImgUrl is
                    // called.
                    final String compressPath = localMedia.getCompressPath();
                    RequestOptions options = new RequestOptions().transform(new GlideRoundTransform()).error(R
                            .mipmap.head_doctor).dontAnimate().priority(Priority.HIGH);
                    mBuildTeamPresenter.postHeadPortrait(compressPath);
                    windowDismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Closes the popup only if it exists and is showing, so it can be called before the popup was
     * ever built.
     */
    public void windowDismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submission checks run in this order and stop at the first failure with a toast:
            // avatar path, name, fee rate, allocation rate, rate sum, then introduction.
            case R.id.back_header_text_right:
                if (path != null && !"".equals(path.trim())) {
                    if (!"".equals(mEtHospitalName.getText().toString().trim())) {
                        if (mEtFeeRate.getText() != null && !"".equals(mEtFeeRate.getText().toString()
                                .trim())) {
                            // Allocation rate must be digits with an optional fractional part,
                            // such as "12" or "12.5"; "12." or "-1" fail this check.
                            if (mEtAllocationRate.getText() != null && mEtAllocationRate
                                    .getText().toString().trim().matches("\\d+(\\.\\d+)?")) {
                                // The two rates are added as floats; for 0.6 and 99.5 the sum is
                                // 100.1, above 100, so submission is refused.
                                float sum = Float.parseFloat(mEtFeeRate.getText().toString().trim()) +
                                        Float.parseFloat(mEtAllocationRate.getText().toString());
                                if (sum<=100){
                                    if (mEtInfo.getText() != null && !"".equals(mEtInfo.getText().toString().trim
                                            ())) {
                                        // A non-blank stored hospitalName means the team exists,
                                        // so it is updated with the WeChat fields; otherwise it is
                                        // created without them. The fee rate text passes through
                                        // BigDecimal, so it must parse as a decimal number.
                                        if (!SPUtils.getString("hospitalName", "").trim().equals("")) {
                                            mBuildTeamPresenter.updateHospital(SPUtils.getString("token", ""),
                                                    mEtHospitalName.getText().toString(),
                                                    path,
                                                    new BigDecimal(mEtFeeRate.getText().toString()).toString(),
                                                    mEtAllocationRate.getText().toString(),
                                                    mEtInfo.getText().toString(),
                                                    et_wxAppId.getText().toString(),
                                                    et_wxAppSecret.getText().toString(),
                                                    et_wxMchId.getText().toString(),
                                                    et_wxMchSecret.getText().toString());
                                        } else {
                                            mBuildTeamPresenter.hospital(SPUtils.getString("token", ""),
                                                    mEtHospitalName.getText().toString(),
                                                    path,
                                                    new BigDecimal(mEtFeeRate.getText().toString()).toString(),
                                                    mEtAllocationRate.getText().toString(),
                                                    mEtInfo.getText().toString());
                                        }


                                    } else {
                                        MyToastUtil.show("请填下团队介绍");
                                    }
                                }else {
                                    MyToastUtil.show("微信费率和医生提成比例之和不能超过100%");
                                }

                            } else {
                                MyToastUtil.show("请填写医生提成比例");
                            }
                        } else {
                            MyToastUtil.show("请填写微信费率");
                        }
                    } else {
                        MyToastUtil.show("请输入科室名字");
                    }
                } else {
                    MyToastUtil.show("请上传团队头像");
                }
                break;
            case R.id.item_publish_windows_camera:
                setCamera();
                break;
            case R.id.item_publish_windows_photo:
                selectPhoto();
                break;
            case R.id.item_publish_windows_dismiss:
                windowDismiss();
                break;
        }
    }

    /**
     * 选择相册
     */
    private void selectPhoto() {
        // Opens the gallery for exactly one image with a camera tile, forcing a 1:1 crop and
        // compression; the result returns to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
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
                .glideOverride(160, 160)
                .previewEggs(true)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开相机
     */
    private void setCamera() {
        // Uses the same 1:1 crop and compression settings as the gallery, so both routes deliver
        // the same kind of image to onActivityResult.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)
                .compress(true)//是否压缩
                .minimumCompressSize(100)//图片开始压缩内存大小
                .cropCompressQuality(90)
                .freeStyleCropEnabled(false)//是否拉伸裁剪
                .withAspectRatio(1, 1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    public void postDataFail(Object data) {

    }

    @Override
    public void setHospitalImgUrl(String path) {
        this.path = path;
        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform()).error(R.mipmap
                .head_doctor).dontAnimate().priority(Priority.HIGH);
        SPUtils.saveString("plan_doctor_icon", path);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(BuildTeamActivity.this).load(path).apply(options).into(mIvHospitalImgUrl);
            }
        });
    }

    @Override
    public void getHospitalSuccess(GetHospitalBean bean) {
        et_wxAppId.setText((String) bean.getRst().getWxAppId());
        et_wxMchId.setText((String) bean.getRst().getWxMchId());
        et_wxAppSecret.setText((String) bean.getRst().getWxAppSecret());
        et_wxMchSecret.setText((String) bean.getRst().getWxMchSecret());
        mEtFeeRate.setText(String.valueOf(bean.getRst().getFeeRate()));
        mEtAllocationRate.setText(String.valueOf(bean.getRst().getAllocationRate()));
        mEtInfo.setText(bean.getRst().getInfo());
    }

    @Override
    public void postDataSuccess() {
        SPUtils.saveBoolean("hospital_is_create", true);
        getDoctorData(SPUtils.getString("token", ""));
    }

    //重新获取当前用户信息
    public void getDoctorData(final String token) {

        mRetrofitService.getDoctorData(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(UserDataBean bean) {
                        super.onNext(bean);
                        if (bean!=null){
                            try {
                                if (bean.getAccountId()>0){
                                    saveDoctorData(bean);
                                    finish();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("TAG", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Copies the profile into SPUtils, including hospitalName and standardhospitalId, the two keys
     * onCreate tests to choose edit mode.
     */
    private void saveDoctorData(UserDataBean bean) {
        SPUtils.saveString("account", bean.getMobile());
        SPUtils.saveString("info", bean.getInfo());
        SPUtils.saveString("skill", bean.getSkilled());
        // A null disease list is saved as an empty list of names.
        List<UserDataBean.DiseaseListBean> diseaseList = bean.getDiseaseList();
        ArrayList<String> strings = new ArrayList<>();
        if (diseaseList != null) {
            for (UserDataBean.DiseaseListBean listBean : diseaseList) {
                strings.add(listBean.getName());
            }
        }
        SPUtils.setDataList("Diseases", strings);
        SPUtils.saveString("name", bean.getEmployeeName());
        SPUtils.saveInteger("gender", bean.getGender());
        SPUtils.saveInteger("standardhospitalId", bean.getStandardHospitalId());
        SPUtils.saveString("standardHospitalName", bean.getStandardHospitalName());
        SPUtils.saveInteger("hospitalId", bean.getHospitalId());
        SPUtils.saveString("hospitalName", bean.getHospitalName());
        // hospitalImgUrl is saved only when it is a String; any other value, null included, is
        // saved as an empty string.
        SPUtils.saveString("hospitalImgUrl", bean.getHospitalImgUrl() instanceof String ? (String) bean.getHospitalImgUrl() : "");
        SPUtils.saveString("office", bean.getDeptName());
        SPUtils.saveInteger("positionid", bean.getTitleId());
        SPUtils.saveString("positionname", bean.getTitleName());
        SPUtils.saveString("jobstarttime", bean.getJobStartTime());
        SPUtils.saveString("doctor_icon", bean.getImgUrl());
        SPUtils.saveString("background_doctor_icon", bean.getBackgroundImgUrl());
        SPUtils.saveInteger("is_certified", bean.getIsCertified());
        SPUtils.saveInteger("accountid", bean.getAccountId());
        SPUtils.saveString("phone", bean.getMobile());
        SPUtils.saveInteger("is_admin", bean.getIsAdmin());
    }


}
