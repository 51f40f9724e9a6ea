/*
 * Sends edits of a doctor's profile (diseases, password, intro text, skills, certification image
 * URLs and basic data) to the server as JSON bodies through the shared RetrofitService, and
 * reports each outcome back to a single UserView. Every update builds its body on the caller's
 * thread, runs the request on the io scheduler and delivers results on the Android main thread, so
 * the view callbacks may touch widgets. Each subscription is added to one CompositeDisposable,
 * which onDestroy disposes to drop pending responses when the screen goes away. A response counts
 * as success only when its code equals "000005"; any other code, a null response, an exception
 * while handling it or a transport error all call postDataFail(null).
 */
package com.zalrotra.merit.user.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.zalrotra.merit.login.model.ResultCodeBean;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.user.ui.UserView;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UserPresenter implements UserPresenterImpl {
    /**
     * Receives postDataSuccess or postDataFail for every request this presenter starts, and is
     * held for the presenter's whole life.
     */
    private UserView mView;
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Media type given to every request body built here; all six update methods send JSON text
     * with it.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Calls onCreate at once so the service and the disposable container exist before any update
     * method can run, since every update uses both fields.
     */
    public UserPresenter(UserView view) {
        mView = view;
        onCreate();
    }

    /**
     * Calling this again swaps in a new CompositeDisposable, and subscriptions added to the old
     * one are then no longer reached by onDestroy.
     */
    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    //疾病
    @Override
    public void updateDoctorDiseases(String token, String diseases) {
        // The diseases string is spliced in as raw JSON, not quoted, so the caller must pass a
        // valid JSON value: "[3,7]" gives {"diseaseList":[3,7]}, while a plain word would give
        // invalid JSON.
        String info="{\"diseaseList\":"+diseases+"}";
        Log.e("TAG",info);
        RequestBody body = RequestBody.create(JSON, info);
        // subscribeOn io moves the network call off the main thread, and observeOn mainThread
        // brings onNext and onError back so the view can update its widgets.
        mRetrofitService.updateDoctorDiseases(token, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ResultCodeBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    // Registering the Disposable lets onDestroy cancel this request if the screen
                    // closes before the response arrives.
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(ResultCodeBean resultCodeBean) {
                    super.onNext(resultCodeBean);
                    try {
                        // The null check comes first so getCode is never called on a null
                        // response; on success the server's desc text is shown as a toast before
                        // the view is told.
                        if (resultCodeBean == null || !TextUtils.equals(resultCodeBean.getCode(), "000005")) {
                            mView.postDataFail(null);
                            return;
                        } else {
                            MyToastUtil.show(resultCodeBean.getDesc());
                            mView.postDataSuccess();
                        }
                    } catch (Exception e) {
                        mView.postDataFail(null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Network, HTTP or parse errors arrive here instead of onNext, and the view
                    // gets the same null-message failure as for a wrong code.
                    mView.postDataFail(null);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
    }

    /**
     * 修改密码
     *
     * @param token
     * @param pwd
     * @param oldPwd
     */
    @Override
    public void updateDoctorPassword(String token, String pwd, String oldPwd) {
        // Each password is replaced by the result of Utils.getMD5Str before going into the map, so
        // the body carries those values under "pwd" and "oldPwd" rather than the typed text.
        ArrayMap<String, String> mArrayMap = new ArrayMap<>();
        mArrayMap.put("pwd", Utils.getMD5Str(pwd));
        mArrayMap.put("oldPwd", Utils.getMD5Str(oldPwd));
        String info = GsonUtil.parseMapToJson(mArrayMap);
        RequestBody body = RequestBody.create(JSON, info);
        mRetrofitService.updateDoctorPassword(token, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ResultCodeBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(ResultCodeBean resultCodeBean) {
                    super.onNext(resultCodeBean);
                    try {
                        // The desc toast is shown before the code check, so the user sees the
                        // server text on failure codes as well as on success; a null response
                        // throws here and lands in the catch as a failure.
                        MyToastUtil.show(resultCodeBean.getDesc());
                        if (resultCodeBean == null || !TextUtils.equals(resultCodeBean.getCode(), "000005")) {
                            mView.postDataFail(null);
                            return;
                        } else {
                            mView.postDataSuccess();
                        }
                    } catch (Exception e) {
                        mView.postDataFail(null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mView.postDataFail(null);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
    }


    /**
     * 修改简介
     *
     * @param token
     * @param info
     */
    @Override
    public void updateDoctorInfo(String token, String info) {
        // The intro text goes into a map under the key "info" and is converted by GsonUtil, unlike
        // the diseases body, which is built by string concatenation.
        ArrayMap<String, String> mArrayMap = new ArrayMap<>();
        mArrayMap.put("info", info);
        String parseMapToJson = GsonUtil.parseMapToJson(mArrayMap);
        Log.e("TAG", parseMapToJson);
        RequestBody body = RequestBody.create(JSON, parseMapToJson);
        mRetrofitService.updateDoctorInfo(token, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ResultCodeBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(ResultCodeBean resultCodeBean) {
                    super.onNext(resultCodeBean);
                    try {
                        if (resultCodeBean == null || !TextUtils.equals(resultCodeBean.getCode(), "000005")) {
                            mView.postDataFail(null);
                            return;
                        } else {
                            MyToastUtil.show(resultCodeBean.getDesc());
                            mView.postDataSuccess();
                        }
                    } catch (Exception e) {
                        mView.postDataFail(null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mView.postDataFail(null);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
    }


    /**
     * 修改擅长
     *
     * @param token
     * @param mSkilled
     */
    @Override
    public void updateDoctorSkill(String token, String mSkilled) {
        // Same flow as the intro update, with the text sent under the key "skilled".
        ArrayMap<String, String> mArrayMap = new ArrayMap<>();
        mArrayMap.put("skilled", mSkilled);
        String info = GsonUtil.parseMapToJson(mArrayMap);
        Log.e("TAG", info);
        RequestBody body = RequestBody.create(JSON, info);
        mRetrofitService.updateDoctorSkill(token, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ResultCodeBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(ResultCodeBean resultCodeBean) {
                    super.onNext(resultCodeBean);
                    try {
                        if (resultCodeBean == null || !TextUtils.equals(resultCodeBean.getCode(), "000005")) {
                            mView.postDataFail(null);
                            return;
                        } else {
                            MyToastUtil.show(resultCodeBean.getDesc());
                            mView.postDataSuccess();
                        }
                    } catch (Exception e) {
                        mView.postDataFail(null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mView.postDataFail(null);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
    }


    /**
     * 执业资质
     *
     * @param token
     * @param idCardImgUrl
     * @param practiceImgUrl
     * @param qualificationImgUrl
     * @param mStandardDutyType        id
     */
    @Override
    public void updateDoctorCert(String token, String idCardImgUrl, String practiceImgUrl, String qualificationImgUrl, String mStandardDutyType) {
        // All four values go in as strings under their own keys, and mStandardDutyType is sent as
        // "standardDutyTypeId".
        ArrayMap<String, String> mArrayMap = new ArrayMap<>();
        mArrayMap.put("idCardImgUrl", idCardImgUrl);
        mArrayMap.put("practiceImgUrl", practiceImgUrl);
        mArrayMap.put("qualificationImgUrl", qualificationImgUrl);
        mArrayMap.put("standardDutyTypeId", mStandardDutyType);
        String info = GsonUtil.parseMapToJson(mArrayMap);
        Log.e("TAG", info);
        RequestBody body = RequestBody.create(JSON, info);
        mRetrofitService.updateDoctorCert(token, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ResultCodeBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(ResultCodeBean resultCodeBean) {
                    super.onNext(resultCodeBean);
                    try {
                        if (resultCodeBean == null || !TextUtils.equals(resultCodeBean.getCode(), "000005")) {
                            mView.postDataFail(null);
                            return;
                        } else {
                            // On success this update shows no toast, unlike the other updates, so
                            // the view alone decides what the user sees.
                            mView.postDataSuccess();
                        }
                    } catch (Exception e) {
                        mView.postDataFail(null);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mView.postDataFail(null);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
    }


    @Override
    public void updateDoctorData(String token, int gender, int standardHospitalId, String department, int dutyTitle, String year, String hospitalName,boolean isOther) {
        // Object values let the ints gender and titleId sit in the same map as the string fields.
        ArrayMap<String, Object> mArrayMap = new ArrayMap<>();
        mArrayMap.put("gender", gender);
        mArrayMap.put("deptName", department);
        mArrayMap.put("titleId", dutyTitle);
        mArrayMap.put("jobStartTime", year);
        // Exactly one hospital key is sent. With isOther=true and hospitalName="X" the body
        // carries standardHospitalName "X" and no standardHospitalId; with isOther=false only the
        // numeric id is sent and hospitalName is ignored.
        if(isOther){//其他医院 hospitalName
            mArrayMap.put("standardHospitalName", hospitalName);
        }else{
            mArrayMap.put("standardHospitalId", standardHospitalId);
        }

        String info = GsonUtil.parseMapToJson(mArrayMap);
        Log.e("TAG", info);

        RequestBody body = RequestBody.create(JSON, info);
        mRetrofitService.updateDoctorData(token, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ResultCodeBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onNext(ResultCodeBean resultCodeBean) {
                    super.onNext(resultCodeBean);
                    try {
                        if (resultCodeBean == null || !TextUtils.equals(resultCodeBean.getCode(), "000005")) {
                            mView.postDataFail(null);
                            return;
                        } else {
                            MyToastUtil.show(resultCodeBean.getDesc());
                            mView.postDataSuccess();
                        }
                    } catch (Exception e) {
                        mView.postDataFail(null);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mView.postDataFail(null);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
    }

    @Override
    public void onDestroy() {
        // The null check covers a presenter whose onCreate never finished; after dispose, pending
        // subscriptions receive no more callbacks, so the view is not called once the screen is
        // destroyed.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
