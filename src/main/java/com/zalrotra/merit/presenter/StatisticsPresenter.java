/*
 * Reports page visits by the logged-in doctor to a statistics endpoint. The constructor sets up
 * the service and reads the stored account id once, so a later login needs a new instance to
 * report the new id. statisticsDoctor builds a fixed JSON map around the page name and posts it to
 * AppUrl.STATISTICS_URL on an io thread. It logs the reply text on the main thread, and onDestory
 * disposes any requests still open.
 */
package com.zalrotra.merit.presenter;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.AppUrl;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class StatisticsPresenter implements StatisticsPresenterImpl{
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;
    private MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Read once from the "accountid" preference, defaulting to 0 when no profile has been saved.
     */
    private int accoutId;

    public StatisticsPresenter() {
        // onCreate runs before the id is read, so the service exists even if reading preferences
        // fails.
        this.onCreate();
        this.accoutId= SPUtils.getInteger("accountid",0);
    }

    public void onCreate(){
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     *
     * 页面上传
     * @param pageName 页面名称
     */
    @Override
    public void statisticsDoctor(String pageName){
        ArrayMap<String ,Object> arrayMap = new ArrayMap<>();
        // The id is sent as a string, while role and the enroll flags go as numbers, so a stored
        // id of 57 becomes "userId":"57".
        arrayMap.put("userId", String.valueOf(accoutId));
        arrayMap.put("role",1);
        arrayMap.put("pageName", pageName);
        arrayMap.put("client", "安卓端");
        arrayMap.put("enrollPatient",0);
        arrayMap.put("enrollDoctor",1);
        String  jsonStr = GsonUtil.parseMapToJson(arrayMap);
        Log.d("TAG", jsonStr);
        RequestBody requestBody = RequestBody.create(JSON, jsonStr);
        // The full statistics URL is passed in, so this request does not use the default base
        // address.
        mRetrofitService.statisticsDoctor( AppUrl.STATISTICS_URL,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        super.onNext(responseBody);
                        try {
                            // string() reads the whole body and can throw an IOException, which is
                            // caught and printed so the stream ends normally.
                            String result=responseBody.string();
                            Log.d("TAG", "页面上传.."+result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                    }
                });
    }

    @Override
    public void onDestory() {
        if (mCompositeDisposable != null) {
            // dispose cancels every request still in flight; the null check covers the case where
            // onCreate has not run.
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
