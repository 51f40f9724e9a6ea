/*
 * Looks up a member by mobile number and then invites that member. search rejects the user's own
 * stored phone and otherwise calls infoquery. infoquery posts the number with the stored token,
 * fills four text views from the reply, keeps the reply in bean and shows the invitation panel.
 * invitation then posts the account id from that saved bean together with the stored hospitalId,
 * and a success reply hides the panel again. Both requests run on the io scheduler and report on
 * the main thread, and each registers its Disposable in mCompositeDisposable, which onDestroy
 * disposes.
 */
package com.zalrotra.merit.view;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.login.model.ResultCodeBean;
import com.zalrotra.merit.model.Infoquery;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class InvitationActivity extends BaseActivity {

    private EditText et_mobile;
    private LinearLayout ll_invitation;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    /**
     * Holds the last successful lookup reply. invitation reads the account id from it, so a
     * successful infoquery must set it before any invitation is sent. It stays set after the panel
     * is hidden.
     */
    private Infoquery bean;

    //定义一个JSON类型常量
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private RetrofitService mRetrofitService;
    /**
     * Collects the subscription of each request made here so onDestroy can cancel any that are
     * still running.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        // The service and the disposable container are both created before any click can start a
        // request.
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
        setHeadText("邀请成员");
        ll_invitation = (LinearLayout) findViewById(R.id.ll_invitation);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
    }

    public void search(View view) {
        //如果搜索自己
        if (et_mobile.getText().toString().trim().equals(SPUtils.getString("phone", ""))) {
            MyToastUtil.show("自己不能邀请自己");
        } else {
            infoquery();
        }

    }

    /**
     * 搜索
     */
    public void infoquery() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        // The request body is a one-key JSON object holding the mobile field.
        map.put("mobile", et_mobile.getText().toString());

        //添加json解析
        String json = GsonUtil.parseMapToJson(map);
        Log.e("TAG", json);
        //将要上传的json字符串放到RequestBody
        RequestBody requestBody = RequestBody.create(JSON, json);
        //retrofit步骤二 调用网络请求接口的方法,返回observable对象
        Observable<Infoquery> call = mRetrofitService.infoquery(SPUtils.getString("token", ""), requestBody);
        // Because results are observed on the main thread, onNext can write to the views directly.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Infoquery>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The Disposable is added as soon as the request starts, so leaving the
                        // screen cancels it even before a reply arrives.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Infoquery bean) {
                        super.onNext(bean);
                        // Any exception here is swallowed. For example, a reply with a null rst
                        // throws at the first setText, so no view changes and the panel is not
                        // shown.
                        try {
                            if (bean != null) {
                                // Only code 000007 counts as a found member. Any other code shows
                                // the server's desc text as a toast and leaves the panel and the
                                // saved bean as they were.
                                if (TextUtils.equals(bean.getCode(), "000007")) {
                                    tv_1.setText(bean.getRst().getEmployeeName());
                                    tv_2.setText(bean.getRst().getStandardHospitalName());
                                    tv_3.setText(bean.getRst().getTitleName());
                                    tv_4.setText(bean.getRst().getDeptName());
                                    // This replaces any earlier lookup, so a later invitation
                                    // targets the member shown last.
                                    InvitationActivity.this.bean = bean;
                                    ll_invitation.setVisibility(View.VISIBLE);
                                } else {
                                    MyToastUtil.show(bean.getDesc());
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    // There is no extra handling here; errors are left to BaseObserver.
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

    public void invitation(View view) {
        invitation();
    }

    /**
     * 邀请
     */
    public void invitation() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        // This needs bean from a successful lookup. accountId comes from its rst, and hospitalId
        // comes from preferences, defaulting to 0 when none is stored.
        map.put("accountId", bean.getRst().getAccountId());
        map.put("hospitalId", SPUtils.getInteger("hospitalId", 0));

        //添加json解析
        String json = GsonUtil.parseMapToJson(map);
        Log.e("TAG", json);
        //将要上传的json字符串放到RequestBody
        RequestBody requestBody = RequestBody.create(JSON, json);
        //retrofit步骤二 调用网络请求接口的方法,返回observable对象
        Observable<ResultCodeBean> call = mRetrofitService.invitation(SPUtils.getString("token", ""), requestBody);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultCodeBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResultCodeBean bean) {
                        super.onNext(bean);
                        try {
                            if (bean != null) {
                                // Only code 000002 is acted on; other replies change nothing on
                                // screen.
                                if (TextUtils.equals(bean.getCode(), "000002")) {
                                    // The code is already on the main thread because of observeOn,
                                    // so runOnUiThread runs the block at once.
                                    InvitationActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyToastUtil.show(bean.getDesc());
                                            ll_invitation.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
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
    public void onDestroy() {
        super.onDestroy();
        // dispose cancels requests still in flight, and any Disposable added to the container
        // afterwards is disposed immediately.
        mCompositeDisposable.dispose();
    }
}
