/*
 * Shows two totals and an order list that the server returns for a chosen month and the hospital
 * id in preferences, and opens two other screens. onCreate creates the Retrofit service and the
 * disposable container, then initView binds the views, builds the pickers and requests the current
 * month. Picking a month in datePicker relabels the header and calls financequery again; each
 * reply sets both totals and replaces the list's adapter. onClick sends the header's right text
 * and the bottom doctor text to new activities, and the month label to the picker.
 * mCompositeDisposable keeps only the pending request, so a newer request or onDestroy can cancel
 * it.
 */
package com.zalrotra.merit.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.application.Application;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.group.adapter.FinanceAdapter;
import com.zalrotra.merit.model.TeamFinance;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.CustomDatePicker;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.SPUtils;
import com.umeng.message.PushAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 类说明   财务
 */
public class FinanceActivity extends BaseActivity implements View.OnClickListener {

    public static final           int REQUEST_CODE        = 1;
    public static final           int FINISH_CODE         = 1;
    public static final           int REQUIREMENT_TYPE    = 1;
    public static final           int PHOTO_COUNT         = REQUIREMENT_TYPE;
    public static final           int WIDTH               = 120;
    public static final           int HEIGHT              = WIDTH;
    public static final           int MAX_KB_SIZE         = 200;
    public static final           int TWENTY_THREE        = 23;
    public static final           String CHILDREN_BEAN      = "childrenBean";
    public static final           String REQUIREMENT_ENTITY = "requirementEntity";
    public static final           String REQUIREMENT        = "requirement";
    public static final           String IS_EDIT            = "isEdit";
    public static final           String FINISH_CODE_STRING = "finishCode";
    public                        int    finishCode;
    /**
     * Media type of the request body, so the map built in financequery is sent as UTF-8 JSON.
     */
    public                        MediaType JSON          = MediaType.parse("application/json; charset=utf-8");
    /**
     * Separator between the date and time parts of a YYYY_MM_DD_HH_MM string; initPicker splits on
     * it to keep only the date.
     */
    public static final           String REGEX            = " ";
    public static final           String YYYY_MM          = "yyyy-MM";
    public static final           String YYYY_MM_DD       = "yyyy-MM-dd";
    public static final           String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    /**
     * Earliest moment given to both pickers; the date picker's upper bound is the current time
     * instead of END_DATE.
     */
    public static final           String START_DATE       = "2007-01-01 00:00";
    /**
     * Upper bound passed only to timePicker.
     */
    public static final           String END_DATE         = "2027-12-31 23:59";
    public static final           String KEY_ID           = "id";
    private                       String[] mCityData;
    private                       ImageView mAddImage;
    private                       TextView mBack_header_text_right, mFinance_bottom_doctor_text,tv_total_fee,tv_total_order_fee,finance_top_time_text;
    private                       Boolean mImageInVisible;
    private                       FinanceAdapter mFinanceAdapter;
    private                       List<String> addImageList      = new ArrayList<>();
    private                       String       path              ;
    private                       List<String> deleteImageList   ;
    private                       RetrofitService mRetrofitService;
    /**
     * Holds the subscription of the request in flight; it is cleared before each new request and
     * disposed in onDestroy, so only the latest month's reply reaches the views.
     */
    private                       CompositeDisposable mCompositeDisposable;
    private                       RecyclerView   mRecyclerView;
    private String time;
    private CustomDatePicker datePicker;
    private CustomDatePicker timePicker;
    /**
     * Value the date picker opens on: today as yyyy-MM-dd after initPicker, then the last picked
     * string that parsed.
     */
    private String date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance);
        // Both are created before initView, because its first request uses the service and clears
        // the container.
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        setHeadText("财务");
        // Views are bound first, because the month label is set below and the reply handler writes
        // to the totals and the list.
        bindViews();
        //开始请求服务器时，也就是医生界面的按钮时间默认【当月】
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM", Locale.getDefault());
        String setTime = simpleDateFormat.format(new Date());
        // Must run before any click on the month label, since it sets date and datePicker, which
        // onClick uses.
        initPicker();
        SimpleDateFormat simpleDateFormatFinancequery = new SimpleDateFormat(YYYY_MM, Locale.getDefault());
        String setFinancequery = simpleDateFormatFinancequery.format(new Date());
        // Requests the current month as a yyyy-MM string; the label set below shows the same month
        // as yyyy年MM月.
        financequery(setFinancequery);
        finance_top_time_text.setText(setTime + "月");
    }

    /**
     * Posts the month time (yyyy-MM) and the stored hospital id, which defaults to 0, with the
     * stored token, which defaults to empty. The reply arrives on the main thread and fills the
     * totals and the list.
     */
    private void financequery(final String time){
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        String deviceToken = PushAgent.getInstance(Application.getContext()).getRegistrationId();
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = SPUtils.getString("deviceToken", "");
        }
        arrayMap.put("statTime",time);
        arrayMap.put("hospitalId", SPUtils.getInteger("hospitalId", 0));
        Log.d("TAG", deviceToken);
        String body = GsonUtil.parseMapToJson(arrayMap);
        Log.e("TAG", body);
        RequestBody requestBody = RequestBody.create(JSON, body);
        // An earlier month's request still pending is dropped, so its reply cannot land last.
        mCompositeDisposable.clear();
        mRetrofitService.
                financequery(SPUtils.getString("token",""),requestBody).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<TeamFinance>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registering the disposable lets the clear() in the next call, or
                        // dispose() in onDestroy, cancel this request.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(final TeamFinance teamFinance) {
                        super.onNext(teamFinance);
                        try {
                            // onNext already runs on the main thread through observeOn, so
                            // runOnUiThread executes the action at once, and any exception thrown
                            // while filling the views is caught below and only printed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Both totals come from the same rst object, and
                                    // String.valueOf turns each into the text shown.
                                    tv_total_fee.setText(String.valueOf(teamFinance.getRst().getTotalFee()));
                                    tv_total_order_fee.setText(String.valueOf(teamFinance.getRst().getTotalOrderFee()));
                                    // A new layout manager and adapter are set on every reply, so
                                    // the previous month's orders are replaced rather than
                                    // appended.
                                    mRecyclerView.setLayoutManager(new LinearLayoutManager(FinanceActivity.this));
                                    mFinanceAdapter = new FinanceAdapter(teamFinance.getRst().getOrderList(),FinanceActivity.this);
                                    mRecyclerView.setAdapter(mFinanceAdapter);
                                }
                            });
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

    /**
     * 控件初化
     */
    private void bindViews() {
        tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
        tv_total_order_fee = (TextView) findViewById(R.id.tv_total_order_fee);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        finance_top_time_text = (TextView) findViewById(R.id.finance_top_time_text);
        // The activity itself listens for all three clickable views, and onClick tells them apart
        // by id.
        finance_top_time_text.setOnClickListener(this);
        mBack_header_text_right = (TextView) findViewById(R.id.back_header_text_right);//财务我的
        mBack_header_text_right.setOnClickListener(this);
        mFinance_bottom_doctor_text = (TextView) findViewById(R.id.finance_bottom_doctor_text);//医生排行
        mFinance_bottom_doctor_text.setOnClickListener(this);
    }

    @Override
    public boolean isSetBarAlpha() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the three listed cases do nothing.
        switch (v.getId()){
            case R.id.back_header_text_right:
                startActivity(new Intent(mContext,FinanceMeActivity.class));
                break;
            case R.id.finance_bottom_doctor_text:
                startActivity(new Intent(mContext,DoctorRankActivity.class));
                break;
            case R.id.finance_top_time_text:
                // Opens the picker on date, which initPicker has set by the time any click
                // arrives.
                datePicker.show(date);
                break;
        }
    }



    /**
     * 初始化普通选择时间
     */
    private void initPicker() {
        SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM, Locale.CHINA);
        time = sdf.format(new Date());
        date = time.split(REGEX)[0];
        // The end bound passed here is the current time, so months after now fall outside the
        // range given to the picker.
        datePicker = new CustomDatePicker(this, getString(R.string.please_select_date), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM, Locale.getDefault());
                try {
                    // Parsing with yyyy-MM reads only the leading year and month, because
                    // DateFormat.parse(String) ignores trailing text. A yyyy-MM-dd value therefore
                    // yields the first day of that month.
                    Date parse = sdf.parse(time);
                    // date changes only after a successful parse, so a rejected value leaves the
                    // picker's starting point where it was.
                    date = time;
                    sdf.format(parse);
                    SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("yyyy年MM", Locale.getDefault());
                    finance_top_time_text.setText(simpleDateFormatTime.format(parse) + "月");
                    SimpleDateFormat  simpleDateFormat = new SimpleDateFormat(YYYY_MM, Locale.getDefault());
                    String setTime =simpleDateFormat.format(parse);
                    // Reformatting the parsed date sends exactly yyyy-MM. On ParseException
                    // neither the label nor the request happens.
                    financequery(setTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, START_DATE, sdf.format(new Date()));
        // 不显示时分
        datePicker.showSpecificTime(false);
        // 不允许循环滚动
        datePicker.setIsLoop(false);
        datePicker.setDayIsLoop(true);
        datePicker.setMonIsLoop(true);

        timePicker = new CustomDatePicker(this, getString(R.string.title), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
            }
        }, START_DATE, END_DATE);
        // 显示时分
        timePicker.showSpecificTime(true);
        // 允许循环滚动
        timePicker.setIsLoop(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a request still pending, so its observer cannot write to the views of a
        // destroyed activity; after dispose the container cannot be reused.
        mCompositeDisposable.dispose();
    }
}
