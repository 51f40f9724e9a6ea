/*
 * Lists the departments of the stored hospital and lets the user add the account passed in the
 * intent to one of them. onCreate calls getHospitalSection, which also creates the Retrofit
 * service and the disposable container, so participation and onDestroy rely on it having run
 * first. The reply builds a JoinTeamAdaper whose item clicks go to singleChoose, and the adapter's
 * orgId and orgName fields then carry the choice. The right header button sends participation for
 * that choice, or just closes the screen when nothing is chosen. Any reply to participation closes
 * the screen with RESULT_OK.
 */
package com.zalrotra.merit.view;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.group.adapter.JoinTeamAdaper;
import com.zalrotra.merit.model.DoctorList;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.model.SectionBean;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JoinTeamActivity extends BaseActivity {

    /**
     * Null until the department reply arrives. An orgId of -1 is read as no department chosen.
     */
    private JoinTeamAdaper adaper;

    //定义一个JSON类型常量
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    private TextView back_header_text_right;
    private SwipeRecyclerView rv_join_team;
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_team);
        setHeadText("选择科室");
        back_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        back_header_text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a selection sets no result, so the caller gets the Activity
                // default RESULT_CANCELED.
                if (adaper != null && adaper.orgId != -1) {
                    // hospitalId falls back to -1 when none is stored, the same value used for the
                    // department request.
                    participation(SPUtils.getInteger("hospitalId", -1));
                } else {
                    finish();
                }
            }
        });
        rv_join_team = (SwipeRecyclerView) findViewById(R.id.rv_join_team);
        // The layout manager is set now; the adapter is attached later when the reply arrives.
        rv_join_team.setLayoutManager(new LinearLayoutManager(mContext));

        // This must run before any other request or onDestroy, because it creates mRetrofitService
        // and mCompositeDisposable.
        getHospitalSection(SPUtils.getInteger("hospitalId", -1));
    }

    /**
     * 加入
     */
    public void participation(int hospitalId) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("hospitalId", hospitalId);
        map.put("orgName", adaper.orgName);
        map.put("orgId", adaper.orgId);
        // doctorList holds a single entry with only accountId set, so each request adds one
        // account to the chosen department.
        List<DoctorList> list = new ArrayList<>();
        DoctorList doctorList = new DoctorList();
        // The account to add comes from the intent extra accountid, or -1 when the caller did not
        // pass it.
        doctorList.setAccountId(getIntent().getIntExtra("accountid", -1));
        list.add(doctorList);
        map.put("doctorList", list);
        //添加json解析
        String json = GsonUtil.parseMapToJson(map);
        Log.e("TAG", json);
        //将要上传的json字符串放到RequestBody
        RequestBody requestBody = RequestBody.create(JSON, json);
        //retrofit步骤二 调用网络请求接口的方法,返回observable对象
        io.reactivex.Observable<ResultBean> call = mRetrofitService.participation(SPUtils.getString("token", ""), requestBody);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResultBean bean) {
                        super.onNext(bean);
                        try {
                            if (bean != null) {
                                MyToastUtil.show(bean.getDesc());
                            }
                            // The screen closes with RESULT_OK on any reply, whatever its code;
                            // the reply's desc is only shown as a toast.
                            JoinTeamActivity.this.setResult(RESULT_OK);
                            JoinTeamActivity.this.finish();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to BaseObserver, and the screen stays open so the choice can
                        // be sent again.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * 获得医院科室部门信息
     */
    public void getHospitalSection(int hospitalId) {
        // These are created here rather than in onCreate. Calling this method again would replace
        // the container, and earlier subscriptions would then be outside onDestroy's dispose.
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();

        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("hospitalId", hospitalId);

        //添加json解析
        String json = GsonUtil.parseMapToJson(map);
        Log.e("TAG", json);
        //将要上传的json字符串放到RequestBody
        RequestBody requestBody = RequestBody.create(JSON, json);
        //retrofit步骤二 调用网络请求接口的方法,返回observable对象
        io.reactivex.Observable<SectionBean> call = mRetrofitService.getHospitalSection(SPUtils.getString("token", ""), requestBody);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SectionBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(SectionBean bean) {
                        super.onNext(bean);
                        try {
                            // A fresh adapter is built from each reply. A null bean throws here
                            // into the empty catch, which leaves the list empty.
                            adaper = new JoinTeamAdaper(mContext, bean.getRst(), 0);
                            rv_join_team.setAdapter(adaper);
                            adaper.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    // Selection state lives in the adapter; singleChoose is given
                                    // the tapped position.
                                    adaper.singleChoose(position);
                                }
                            });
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
        // Cancels requests still running when the screen closes.
        mCompositeDisposable.dispose();
    }
}
