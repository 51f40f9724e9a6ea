/*
 * Drives the forgotten-password screen: it asks the server to text a verification code, then
 * resets the password using that code. Each request is built here, runs on an RxJava io thread and
 * is delivered on the main thread to the ForgetPasswordView as a success or fail callback. Every
 * subscription goes into one CompositeDisposable. onDestroy must therefore be called when the view
 * goes away, so that pending requests are cancelled. The constructor calls onCreate, so the
 * service and the disposable container exist before any request method runs.
 */
package com.zalrotra.merit.login.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zalrotra.merit.R;
import com.zalrotra.merit.login.model.PasswordResultBean;
import com.zalrotra.merit.login.model.PhoneCodeBean;
import com.zalrotra.merit.login.ui.ForgetPasswordView;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 修改密码逻辑处理层
 */
public class ForgetPasswordPresenter implements ForgetPasswordPresenterImpl {

    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;
    public ForgetPasswordView mView;
    /**
     * Media type for every JSON request body this presenter posts.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public ForgetPasswordPresenter(ForgetPasswordView view) {
        this.mView = view;
        onCreate();
    }

    /**
     * Called from the constructor. A fresh CompositeDisposable is created here because a disposed
     * one immediately disposes anything later added to it.
     */
    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * 修改密码
     * @param mobile
     * @param code
     * @param password
     */
    @Override
    public void amendPassword(String mobile, String code, String password) {
        // The keys mobile, code and pwd become the JSON body. The password is sent as the MD5
        // string from Utils, not as typed.
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("mobile", mobile);
        param.put("code", code);
        param.put("pwd", Utils.getMD5Str(password));
        String params = GsonUtil.parseMapToJson(param);
        RequestBody body = RequestBody.create(JSON, params);
        // Network work runs on the io scheduler and the callbacks switch to the main thread, so
        // the view methods below may touch the UI.
        mRetrofitService.amendForgetPassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PasswordResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Tracking the subscription lets onDestroy cancel the request if the
                        // screen closes before the reply arrives.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(PasswordResultBean bean) {
                        super.onNext(bean);
                        try {
                            // Success means the server code equals the string resource; any other
                            // code is a failure that carries getContent as the message. A null
                            // bean fails the first test, then throws on getContent in the else
                            // branch and lands in the catch, so the view still gets a fail with a
                            // null message.
                            if (bean != null && TextUtils.equals(bean.getCode(), Utils.getResourceString(R.string.amend_password_success_code))) {
                                MyToastUtil.show(bean.getDesc());
                                mView.amendPasswordSuccess(bean);
                            } else {
                                mView.amendPasswordFail(bean.getContent());
                            }
                        } catch (Exception e) {
                            // Any exception during handling, including one thrown by the view
                            // callbacks, ends as a fail with no message.
                            mView.amendPasswordFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network and parsing errors give the view a null message, so
                        // amendPasswordFail must accept null.
                        mView.amendPasswordFail(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * 发送验证码
     * @param mobile
     */
    @Override
    public void sendPhoneNote(String mobile) {
        // The mobile number goes straight to the service call; no JSON body is built for this
        // request.
        mRetrofitService.sendForgetPhoneCode(mobile)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PhoneCodeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(PhoneCodeBean bean) {
                        super.onNext(bean);
                        try {
                            // Uses the same pattern as amendPassword, checked against the
                            // send_note_code_success resource. Success passes no data to the view,
                            // and a null bean again ends in the catch with a null message.
                            if (bean != null && TextUtils.equals(bean.getCode(), Utils.getResourceString(R.string.send_note_code_success))) {
                                mView.sendNoteSuccess();
                            } else {
                                mView.sendNoteFail(bean.getContent());
                            }
                        } catch (Exception e) {
                            mView.sendNoteFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport failures reach the view as sendNoteFail(null).
                        mView.sendNoteFail(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (mCompositeDisposable != null) {
            // Disposing cancels every tracked request, so no callback reaches a finished view. Any
            // request started after this point is disposed as soon as it is added.
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
