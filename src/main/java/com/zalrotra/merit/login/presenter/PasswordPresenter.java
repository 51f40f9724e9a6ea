/*
 * Drives account registration: it requests an SMS verification code for a mobile number, then
 * posts the registration form with that code. Both requests run on the io scheduler and report to
 * the RegisterAccountView on the main thread. They do this through success callbacks, or fail
 * callbacks that take a message or null. Subscriptions collect in one CompositeDisposable, created
 * in onCreate (which the constructor calls) and disposed in onDestroy.
 */
package com.zalrotra.merit.login.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zalrotra.merit.R;
import com.zalrotra.merit.login.model.PhoneCodeBean;
import com.zalrotra.merit.login.model.RegisterResultBean;
import com.zalrotra.merit.login.ui.RegisterAccountView;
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

public class PasswordPresenter implements PasswordPresenterImpl {

    private RegisterAccountView mAccountView;

    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Media type for the registration JSON body.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public PasswordPresenter(RegisterAccountView accountView){
        this.mAccountView = accountView;
        onCreate();
    }

    /**
     * Runs from the constructor, so both request methods can rely on the service and the container
     * being set.
     */
    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * 获取验证码
     * @param mobile
     */
    @Override
    public void sendPhoneCode(String mobile) {
        // The mobile number is passed directly to the service; there is no request body.
        mRetrofitService.sendPhoneCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                            // Success is a code equal to send_note_code_success. Otherwise, a
                            // message is built only when both desc and content are non-empty. For
                            // example, desc "Failed" and content "too frequent" give "Failed，too
                            // frequent", joined by a full-width comma; if either part is empty,
                            // the view gets null.
                            if (bean != null && TextUtils.equals(bean.getCode(), Utils.getResourceString(R.string.send_note_code_success))) {
                                mAccountView.getPhoneCodeSuccess();
                            } else if (TextUtils.isEmpty(bean.getDesc()) || TextUtils.isEmpty(bean.getContent())){
                                mAccountView.getPhoneCodeFail(null);
                            } else {
                                mAccountView.getPhoneCodeFail(bean.getDesc() + "，" + bean.getContent());
                            }
                        } catch (Exception e) {
                            // A null bean skips the success test, throws in the else-if on
                            // getDesc, and arrives here as getPhoneCodeFail(null).
                            mAccountView.getPhoneCodeFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network errors also give a null message.
                        mAccountView.getPhoneCodeFail(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     *  注册账号
     * @param mobile
     * @param code
     * @param pwd
     * @param employeeName
     * @param deptName
     * @param titleId
     * @param standardHospitalId
     */
    @Override
    public void registerPhone(String mobile, String code, String pwd, String employeeName, String deptName, int titleId, int standardHospitalId, String standardHospitalName, boolean isSelfDefine) {
        // Every value is stored as a string, so for example titleId 5 goes into the JSON as "5".
        ArrayMap<String,String> param = new ArrayMap<>();
        param.put("code", code);
        param.put("mobile", mobile);
        // pwd goes into the body exactly as the caller passes it; this method does no hashing.
        param.put("pwd", pwd);
        param.put("employeeName", employeeName);
        param.put("deptName", deptName);
        param.put("titleId", String.valueOf(titleId));
        // Exactly one hospital field is sent. When isSelfDefine is true, it is the free-text name;
        // otherwise it is the id. For example, isSelfDefine false with id 12 sends
        // "standardHospitalId":"12" and no name key.
        if (isSelfDefine) {
            param.put("standardHospitalName", standardHospitalName);
        } else {
            param.put("standardHospitalId", String.valueOf(standardHospitalId));
        }
        String params = GsonUtil.parseMapToJson(param);
        RequestBody body = RequestBody.create(JSON, params);
        mRetrofitService.registerPhone(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RegisterResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(RegisterResultBean bean) {
                        super.onNext(bean);
                        try {
                            // The toast shows desc for every response, before the code check. A
                            // null bean throws here, which skips the view callbacks and reaches
                            // the catch.
                            MyToastUtil.show(bean.getDesc());
                            // Success is judged against register_phone_code_success; the failure
                            // message is built by the same desc-and-content rule as sendPhoneCode.
                            if (bean != null && TextUtils.equals(bean.getCode(), Utils.getResourceString(R.string.register_phone_code_success))) {
                                mAccountView.registerSuccess();
                            } else if (TextUtils.isEmpty(bean.getDesc()) || TextUtils.isEmpty(bean.getContent())){
                                mAccountView.registerFail(null);
                            } else {
                                mAccountView.registerFail(bean.getDesc() + "，" +  bean.getContent());
                            }
                        } catch (Exception e) {
                            mAccountView.registerFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport errors reach the view as registerFail(null).
                        mAccountView.registerFail(null);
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
            // Cancels any outstanding code or registration request so that no callback reaches a
            // closed screen.
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
