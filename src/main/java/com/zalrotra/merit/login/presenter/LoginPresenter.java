/*
 * Handles password login and, after a successful login, registers this device's push token with
 * the server. loginByPassword posts the mobile number and the hashed password. On a success code
 * it tells the LoginView, stores the returned token in SPUtils and then calls putPhoneId, which
 * reads that stored token to authorise its own request. All subscriptions share one
 * CompositeDisposable, which onDestroy disposes. Callbacks arrive on the main thread.
 */
package com.zalrotra.merit.login.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.zalrotra.merit.R;
import com.zalrotra.merit.login.model.LoginBean;
import com.zalrotra.merit.login.ui.LoginView;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.Constant;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 登陆逻辑处理层
 */
public class LoginPresenter implements LoginPresenterImpl {

    private LoginView mLoginView;
    private RetrofitService mRetrofitService;

    /**
     * Media type for the JSON bodies sent by both loginByPassword and putPhoneId.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final String LOGIN_SUCCESSFUL = "后台token注册成功";//后台token注册成功的提示语句
    private CompositeDisposable mCompositeDisposable;   //管理RxJava，主要针对RxJava使用产生的事件

    public LoginPresenter(LoginView loginView) {
        this.mLoginView = loginView;
        onCreate();
    }

    /**
     * Called by the constructor, so the service and the container are ready before any login call.
     */
    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * 登陆
     *
     * @param mobile
     * @param password
     */
    @Override
    public void loginByPassword(String mobile, String password) {
        // The body holds only mobile and pwd, and pwd is the MD5 string of the typed password.
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("mobile", mobile);
        param.put("pwd", Utils.getMD5Str(password));
        String params = GsonUtil.parseMapToJson(param);
        RequestBody body = RequestBody.create(JSON, params);
        mRetrofitService.loginByPassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        super.onNext(loginBean);
                        try {
                            // The resource string is the first argument of the comparison, so a
                            // null code counts as a failure, not a match. For failures, an empty
                            // desc becomes loginFail(null) so the view can show its own text. For
                            // example, code "500" with desc "" gives loginFail(null), while desc
                            // "wrong password" is passed through unchanged.
                            if (TextUtils.equals(Utils.getResourceString(R.string.login_success), loginBean.getCode())) {
                                mLoginView.loginSuccess(loginBean);
                                // saveLoginData must run before putPhoneId, because putPhoneId
                                // reads the token back from SPUtils under "token". Reversing the
                                // order would send an older or empty token.
                                saveLoginData(loginBean);
                                putPhoneId();
                            } else if (TextUtils.isEmpty(loginBean.getDesc())) {
                                mLoginView.loginFail(null);
                            } else {
                                mLoginView.loginFail(loginBean.getDesc());
                            }
                        } catch (Exception e) {
                            // A null bean or any exception thrown by the steps above ends as
                            // loginFail(null).
                            mLoginView.loginFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport and parsing errors give the view a null message.
                        mLoginView.loginFail(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Sends the device id stored under "deviceToken" (an empty string if none is stored) together
     * with the Android device-type constant, as a body shaped like {"deviceId": ..., "deviceType":
     * ...}.
     */
    public void putPhoneId() {
        ArrayMap<String, Object> param = new ArrayMap<>();
        String RegisterID = SPUtils.getString("deviceToken", "");
        param.put("deviceId", RegisterID);
        param.put("deviceType", Constant.DEVICETYPE_ANDROID);
        Log.d("TAG", RegisterID);
        String params = GsonUtil.parseMapToJson(param);
        Log.e("TAG", params);
        RequestBody body = RequestBody.create(JSON, params);
        // The auth token is read fresh from SPUtils at call time, so it reflects whatever
        // saveLoginData stored just before.
        mRetrofitService.putPhoneId(SPUtils.getString("token", ""), body)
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
                        try {
                            // string() reads the whole response body; the result is only logged,
                            // and read failures are only printed.
                            Log.d("TAG", "put..." + responseBody.string());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed device registration is not reported to the view; the login has
                        // already been shown as successful.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private void saveLoginData(LoginBean loginBean) {
        // Stores the token under the key "token", which putPhoneId reads. A response without rst
        // throws here, and the caller's catch turns that into loginFail(null).
        SPUtils.saveString("token", loginBean.getRst().getToken());
    }

    @Override
    public void onDestroy() {
        if (mCompositeDisposable != null) {
            // Cancels outstanding login and device-registration requests so no callback touches a
            // destroyed view.
            mCompositeDisposable.dispose();
            //mCompositeDisposable.dispose()和mCompositeDisposable.clear()都
            //能保证退出后续的一些数据处理及UI更新，从而避免产生内存泄漏问题，
            //区别在于前者会解除绑定，后续不再添加事件，后者可以继续向其中添加绑定
            mCompositeDisposable.clear();
        }
    }
}
