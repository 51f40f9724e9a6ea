/*
 * Sends a hospital's team settings to the server and reports each outcome to a BuildTeamView. The
 * constructor stores the view and calls onCreate, which gets the RetrofitService and creates the
 * CompositeDisposable that every request's subscription is added to. Both must exist before any
 * request method runs. hospital and updateHospital pack their arguments into a map, serialize it
 * to a JSON body, send it on the io scheduler and handle the ResultCodeBean on the main thread.
 * postHeadPortrait uploads an image file as multipart and passes back the response text as the
 * image URL. getHospital loads the hospital by the token and hospitalId kept in SPUtils.
 */
package com.zalrotra.merit.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.zalrotra.merit.group.BuildTeamView;
import com.zalrotra.merit.login.model.ResultCodeBean;
import com.zalrotra.merit.model.GetHospitalBean;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.AppUrl;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class BuildTeamPresenterImpl implements BuildTeamPresenter {
    private RetrofitService mRetrofitService;
    /**
     * Holds the Disposable of each request this presenter starts; every observer adds its own in
     * onSubscribe.
     */
    private CompositeDisposable mCompositeDisposable;
    private BuildTeamView mBuildTeamView;
    /**
     * Media type for the JSON request bodies. As a non-static field, each presenter instance has
     * its own copy.
     */
    public  MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    public BuildTeamPresenterImpl(BuildTeamView buildTeamView){
        mBuildTeamView = buildTeamView;
        onCreate();
    }

    /**
     * Must run before any request method, since all of them dereference mRetrofitService and
     * mCompositeDisposable. The constructor calls it, and calling it again replaces both with new
     * instances.
     */
    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }
    @Override
    public void hospital(String token,
                         String hospitalName,
                         String hospitalImgUrl,
                         String feeRate,
                         String allocationRate,
                         String info) {

        // Each argument is stored under its own key, and the map is then serialized into the
        // request body below.
        ArrayMap<String ,Object> map = new ArrayMap<>();
        map.put("hospitalName",hospitalName);
        map.put("hospitalImgUrl",hospitalImgUrl);
        map.put("feeRate",feeRate);
        map.put("allocationRate",allocationRate);
        map.put("info",info);

        String json = GsonUtil.parseMapToJson(map);
        Log.e("TAG",json);
        // Wraps the JSON text with the application/json; charset=utf-8 type held in JSON.
        RequestBody body = RequestBody.create(JSON, json);

        // The call runs on the io scheduler and its results arrive on the Android main thread, so
        // the observer callbacks can touch the view directly.
        mRetrofitService.hospital(token,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultCodeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registers this request's Disposable in the shared container.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResultCodeBean resultCodeBean) {
                        super.onNext(resultCodeBean);
                        // Any exception thrown while handling the bean is caught here and reported
                        // as postDataFail(null) instead of reaching the Rx chain.
                        try {
                            if (resultCodeBean != null) {
                                // Only the code "000002" counts as success. In that case the
                                // server's desc is toasted, the submitted hospitalName is saved,
                                // and the view is told of success. Any other code or a null bean
                                // ends in postDataFail(null).
                                if (TextUtils.equals(resultCodeBean.getCode(), "000002")) {
                                    MyToastUtil.show(resultCodeBean.getDesc());
                                    // hospitalName is the method parameter captured by this
                                    // anonymous observer, read after the response arrives.
                                    SPUtils.saveString("hospitalName",hospitalName);
                                    mBuildTeamView.postDataSuccess();
                                }else {
                                    mBuildTeamView.postDataFail(null);
                                }
                            }else {
                                mBuildTeamView.postDataFail(null);
                            }
                        } catch (Exception e) {
                            mBuildTeamView.postDataFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A network or parsing error reaches the view the same way as a rejected
                        // result, with a null argument.
                        mBuildTeamView.postDataFail(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Same flow as hospital, but with the four wx fields added and the hospitalId read from
     * SPUtils.
     */
    @Override
    public void updateHospital(String token, String hospitalName, String hospitalImgUrl,
                               String feeRate, String allocationRate, String info,
                               String wxAppId,String wxAppSecret,String wxMchId,String wxMchSecret) {
        ArrayMap<String ,Object> map = new ArrayMap<>();
        map.put("hospitalName",hospitalName);
        map.put("hospitalImgUrl",hospitalImgUrl);
        map.put("feeRate",feeRate);
        map.put("allocationRate",allocationRate);
        map.put("info",info);
        map.put("wxAppId",wxAppId);
        map.put("wxAppSecret",wxAppSecret);
        map.put("wxMchId",wxMchId);
        map.put("wxMchSecret",wxMchSecret);
        // hospitalId is read from SPUtils on each call, falls back to 0 when none is saved, and is
        // sent as an integer rather than a string.
        map.put("hospitalId",SPUtils.getInteger("hospitalId",0));

        // The body carries payment secrets, so it is not logged
        String json = GsonUtil.parseMapToJson(map);
        RequestBody body = RequestBody.create(JSON, json);

        mRetrofitService.updateHospital(token,body)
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
                            if (resultCodeBean != null) {
                                // On "000002" a fixed toast text is shown, and the submitted
                                // hospitalImgUrl, not the name, is saved before the success
                                // callback.
                                if (TextUtils.equals(resultCodeBean.getCode(), "000002")) {
                                    MyToastUtil.show("更新成功");
                                    SPUtils.saveString("hospitalImgUrl",hospitalImgUrl);
                                    mBuildTeamView.postDataSuccess();
                                }else {
                                    mBuildTeamView.postDataFail(null);
                                }
                            }else {
                                mBuildTeamView.postDataFail(null);
                            }
                        } catch (Exception e) {
                            mBuildTeamView.postDataFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBuildTeamView.postDataFail(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Uploads the file at path as the multipart part "file", always labelled image/png, and hands
     * the response text to setHospitalImgUrl.
     */
    @Override
    public void postHeadPortrait(String path) {
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        Log.d("TAG","file.getname..." +file.getName());
        // The form-data part takes the name "file" and the file's own name as its filename.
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
                    public void onNext(ResponseBody body) {
                        super.onNext(body);
                        try {
                            // body.string() reads the whole response into a String, which is used
                            // as the image URL unchanged. If reading fails, the stack trace is
                            // printed and the view is not called.
                            mBuildTeamView.setHospitalImgUrl(body.string());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Upload errors are logged, and the view receives no callback for them.
                        Log.d("TAG",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Fetches the hospital saved under the SPUtils hospitalId, sent as a string (0 when none is
     * saved) together with the stored token.
     */
    @Override
    public void getHospital() {

        ArrayMap<String ,Object> map = new ArrayMap<>();
        map.put("hospitalId",SPUtils.getInteger("hospitalId",0));

        String json = GsonUtil.parseMapToJson(map);
        Log.e("TAG",json);
        RequestBody body = RequestBody.create(JSON, json);

        String token = SPUtils.getString("token","");

        mRetrofitService.getHospital(SPUtils.getString("token",""),
                String.valueOf(SPUtils.getInteger("hospitalId",0)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GetHospitalBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(GetHospitalBean hospitalBean) {
                        super.onNext(hospitalBean);
                        try {
                            if (hospitalBean != null) {
                                // Only code "000007" reaches getHospitalSuccess. Any other code or
                                // a null bean produces no callback, while exceptions and stream
                                // errors report postDataFail(null).
                                if (TextUtils.equals(hospitalBean.getCode(), "000007")) {
                                    mBuildTeamView.getHospitalSuccess(hospitalBean);
                                }
                            }
                        } catch (Exception e) {
                            mBuildTeamView.postDataFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBuildTeamView.postDataFail(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
}
