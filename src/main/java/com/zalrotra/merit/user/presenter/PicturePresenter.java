/*
 * Sends pictures to the server through the shared Retrofit service. Every single-image entry point
 * goes through upload, which posts the file as the multipart part "file" and hands the reply text,
 * the image URL, to a screen-specific OnUploaded that stores it under an SP key, shows it with
 * show and, on the certification screens, sets the activity's flag. postHeadPicture sends two URLs
 * as JSON with the stored token and, on success, copies them into doctor_icon and
 * background_doctor_icon. All subscriptions go into one CompositeDisposable, which onDestroy
 * disposes.
 */
package com.zalrotra.merit.user.presenter;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.merit.R;
import com.zalrotra.merit.glide.GlideRoundTransform;
import com.zalrotra.merit.presenter.HeadPictureResult;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.user.AttestThreeActivity;
import com.zalrotra.merit.user.AttestTwoActivity;
import com.zalrotra.merit.user.PicturePostActivity;
import com.zalrotra.merit.util.AppUrl;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Uploads the pictures of the avatar and certification screens to AppUrl.PUSH_IMAGE (the reply's
 * text is the image URL), stores each URL under the screen's SP key and shows it; postHeadPicture
 * then submits the avatar and homepage picture URLs.
 */
public class PicturePresenter implements PicturePresenterImpl {
    /**
     * Set in onCreate, which the constructor calls, so both fields are ready before any post
     * method runs.
     */
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Media type of the JSON body that postHeadPicture sends.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public PicturePresenter() {
        onCreate();
    }

    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    /** Receives the URL the server gave for an uploaded image. */
    private interface OnUploaded {
        void onUploaded(String url);
    }

    @Override
    public void postHeadPicture(final String imgUrl, final String backgroundImgUrl, final PicturePostActivity view) {
        // GsonUtil turns the two-entry map into the JSON body, which is sent with the token read
        // from SPUtils (empty when none is stored).
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("imgUrl", imgUrl);
        arrayMap.put("backgroundImgUrl", backgroundImgUrl);
        RequestBody body = RequestBody.create(JSON, GsonUtil.parseMapToJson(arrayMap));
        mRetrofitService.postHeadPicture(SPUtils.getString("token", ""), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HeadPictureResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Collected so that onDestroy can cancel a request still running when the
                        // screen closes.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(HeadPictureResult result) {
                        super.onNext(result);
                        // Only code "000005" counts as success, and only then are the URLs saved
                        // and the screen closed, so a rejected change leaves the stored avatar as
                        // it was.
                        if (result != null && TextUtils.equals(result.getCode(), "000005")) {
                            SPUtils.saveString("doctor_icon", imgUrl);
                            SPUtils.saveString("background_doctor_icon", backgroundImgUrl);
                            MyToastUtil.show(result.getDesc());
                            view.finish();
                        } else {
                            // A null reply, or one without a desc, gets the generic failure text;
                            // otherwise the server's desc is shown.
                            MyToastUtil.show(result == null || TextUtils.isEmpty(result.getDesc()) ? "头像修改失败，请重新尝试" : result.getDesc());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MyToastUtil.show("头像修改失败，请重新尝试");
                    }
                });
    }

    @Override
    public void postImage(String path, final int type, final PicturePostActivity view) {
        upload(path, new OnUploaded() {
            @Override
            public void onUploaded(String url) {
                // Any type other than HEAD_IMAGE_TYPE is treated as the background picture.
                if (type == PicturePostActivity.HEAD_IMAGE_TYPE) {
                    // Stored under the plan_ keys; in this class, doctor_icon is written only by
                    // postHeadPicture after the server accepts the change.
                    SPUtils.saveString("plan_doctor_icon", url);
                    show(view, url, view.mPicture_post_head);
                } else {
                    SPUtils.saveString("plan_background_doctor_icon", url);
                    show(view, url, view.mPicture_post_background);
                }
            }
        });
    }

    /** 身份证正面照 */
    public void postImage(String path, final AttestTwoActivity view) {
        upload(path, new OnUploaded() {
            @Override
            public void onUploaded(String url) {
                SPUtils.saveString("id_card_imgurl", url);
                show(view, url, view.iv_identity);
                // The flag is set only after the URL has been stored and shown.
                view.isNext = true;
            }
        });
    }

    /** 资格证 (isCertification) or 执业证 */
    public void postImage(String path, final AttestThreeActivity view, final boolean isCertification) {
        upload(path, new OnUploaded() {
            @Override
            public void onUploaded(String url) {
                if (isCertification) {
                    SPUtils.saveString("qualification_ImgUrl", url);
                    show(view, url, view.iv_certification);
                    // As with the identity card, each flag is set only once its own URL is stored.
                    view.isQualification = true;
                } else {
                    SPUtils.saveString("practice_imgurl", url);
                    show(view, url, view.iv_practicing_certificate);
                    view.isPractice = true;
                }
            }
        });
    }

    private void upload(String path, final OnUploaded onUploaded) {
        File file = new File(path);
        // Every file is sent as image/png whatever its real format, in the form part "file" under
        // its own file name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        mRetrofitService.postImage(AppUrl.PUSH_IMAGE, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        super.onNext(responseBody);
                        String url = null;
                        try {
                            // The whole reply text is taken as the URL; a read failure leaves url
                            // null, which then counts as a failed upload.
                            url = responseBody.string();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Empty text also counts as a failure, so onUploaded only ever receives a
                        // non-empty URL.
                        if (TextUtils.isEmpty(url)) {
                            MyToastUtil.show("图片上传失败，请重新尝试");
                        } else {
                            onUploaded.onUploaded(url);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("TAG", String.valueOf(e.getMessage()));
                        MyToastUtil.show("图片上传失败，请重新尝试");
                    }
                });
    }

    /**
     * Shared by all postImage variants: loads the URL into the given view with the same round
     * style and placeholder as the profile avatar.
     */
    private void show(Activity activity, String url, ImageView imageView) {
        // The reply may come after the screen was closed; Glide refuses a destroyed activity.
        if (activity.isDestroyed()) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform())
                .error(R.mipmap.head_doctor)
                .dontAnimate()
                .priority(Priority.HIGH);
        Glide.with(activity).load(url).apply(options).into(imageView);
    }

    /** 上传多张图片: the files go as parts "file" to AppUrl.PUSH_IMAGE_LIST; the reply is logged. */
    @Override
    public void postImageList(ArrayList<String> mSelectList) {
        // One part per path, all under the form name "file", in the order of the list.
        MultipartBody.Part[] parts = new MultipartBody.Part[mSelectList.size()];
        for (int i = 0; i < parts.length; i++) {
            File file = new File(mSelectList.get(i));
            parts[i] = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("image/png"), file));
        }
        mRetrofitService.postImageList(AppUrl.PUSH_IMAGE_LIST, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        super.onNext(responseBody);
                        // The reply is only logged; nothing is stored or shown.
                        try {
                            Log.d("TAG", "postImageList.." + responseBody.string());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposing cancels every request still running, and RxJava disposes at once anything
        // added to a disposed CompositeDisposable, so a post made after onDestroy is cancelled as
        // soon as it subscribes.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
