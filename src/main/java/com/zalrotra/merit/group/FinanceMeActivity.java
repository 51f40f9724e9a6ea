/*
 * Shows the stored account's income for one month as a total and a list of orders fetched from the
 * server. onCreate binds the views, builds the pickers and requests the current month. Tapping the
 * month header opens the date picker, whose callback rewrites the header and requests the picked
 * month. getFinancequery posts the month and account id as JSON and keeps the subscription in
 * mCompositeDisposable, which is cleared before each new request and disposed in onDestroy. Each
 * reply replaces the total text and the list's adapter.
 */
package com.zalrotra.merit.group;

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
import com.zalrotra.merit.group.adapter.FinanceMeAdapter;
import com.zalrotra.merit.model.MyFinance;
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
 * 我的收入
 */

public class FinanceMeActivity extends BaseActivity implements View.OnClickListener {

    public static final String IS_EDIT = "isEdit";
    public static final String CHILDREN_BEAN = "childrenBean";
    public static final String REQUIREMENT = "requirement";
    public static final String REQUIREMENT_ENTITY = "requirementEntity";
    public static final String KEY_ID = "id";
    public static final String REGEX = " ";
    public static final String START_DATE = "2007-01-01 00:00";
    public static final String END_DATE = "2027-12-31 23:59";
    public static final String YYYY_MM = "yyyy-MM";
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final int PHOTO_COUNT = 1;
    public static final int WIDTH = 120;
    public static final int HEIGHT = 120;
    public static final int MAX_KB_SIZE = 200;
    public static final int REQUEST_CODE = 1;
    public static final int TWENTY_THREE = 23;
    public static final int FINISH_CODE = 1;
    public static final int REQUIREMENT_TYPE = 1;
    /**
     * Content type for the JSON request body built in getFinancequery.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final String FINISH_CODE_STRING = "finishCode";
    public int finishCode;


    private List<String> addImageList = new ArrayList<>(); // 添加的图片列表
    private ImageView mAddImage;

    private List<String> deleteImageList; // 删除的图片列表

    /**
     * datePicker chooses the month whose income is listed; its callback drives the header text and
     * the query.
     */
    private CustomDatePicker datePicker, timePicker;
    /**
     * Value the date picker opens at: the yyyy-MM-dd half of the current time at first, then the
     * raw string from the last successful pick.
     */
    private String date;
    private Boolean mImageInVisible;

    private String[] mCityData;
    private TextView tv_income,finance_top_time_text;
    private RecyclerView mRecyclerView;
    private TextView tv_total_fee, tv_total_order_fee;
    private TextView mBack_header_text_right, mFinance_bottom_doctor_text;
    private FinanceMeAdapter mFinanceMeAdapter;
    private RetrofitService mRetrofitService;
    /**
     * Holds the pending request's subscription; once disposed in onDestroy, anything added later
     * is disposed at once.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Current time as yyyy-MM-dd HH:mm, set once in initPicker.
     */
    private String time;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_me);
        setHeadText("我的收入");
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();

        // Views must be bound before getFinancequery or the picker callback touch tv_income,
        // finance_top_time_text and mRecyclerView.
        bindViews();

        //yyyy年MM月
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM", Locale.getDefault());
        // The pattern stops at MM because 月 is appended when the header text is set below.
        String setTime = simpleDateFormat.format(new Date());

        //初始化时间选择器
        initPicker();

        //yyyy-MM
        SimpleDateFormat simpleDateFormatFinancequery = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        // The query takes the month as yyyy-MM, a different pattern from the header text.
        String setFinancequery = simpleDateFormatFinancequery.format(new Date());
        // Loads the current month on start; the reply arrives later on the main thread and fills
        // the total and the list.
        getFinancequery(setFinancequery);
        finance_top_time_text.setText(setTime + "月");

    }

    private void initPicker() {
        //时间
        final SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM, Locale.CHINA);
        time = sdf.format(new Date());
        // Splitting on the space keeps only the yyyy-MM-dd part, which is the picker's starting
        // value until the first pick.
        date = time.split(REGEX)[0];
        // The last two constructor arguments are START_DATE and the current time, both in the
        // yyyy-MM-dd HH:mm pattern.
        datePicker = new CustomDatePicker(
                this, getString(R.string.please_select_date), new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The yyyy-MM pattern reads only the leading year and month, since
                // SimpleDateFormat.parse(String) ignores trailing text such as a day or time, and
                // the parsed Date falls on the first of that month. A string not starting with a
                // year and month throws ParseException, which leaves the header, the query and
                // date unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
                try {
                    Date parse = sdf.parse(time);
                    // date is set only after a successful parse, so the next show() reopens at the
                    // picked value.
                    date = time;
                    sdf.format(parse);

                    //yyyy年MM月
                    SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("yyyy年MM", Locale.getDefault());
                    // Same header form as onCreate: year, month, then 月.
                    finance_top_time_text.setText(simpleDateFormatTime.format(parse) + "月");


                    //yyyy-MM
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
                    String setTime = simpleDateFormat.format(parse);
                    // Each pick sends a new query, which drops the one still pending, so the
                    // list shows the month in the header.
                    getFinancequery(setTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, START_DATE, sdf.format(new Date()));
        datePicker.showSpecificTime(false);
        datePicker.setIsLoop(false);
        datePicker.setDayIsLoop(true);
        datePicker.setMonIsLoop(true);
        timePicker = new CustomDatePicker(this, getString(R.string.title),
                new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {

                    }
                }, START_DATE, END_DATE);
        timePicker.showSpecificTime(true);
        timePicker.setIsLoop(true);
    }

    /**
     * Only the month header gets a click listener; the header's right text is hidden.
     */
    private void bindViews() {
        tv_income = findViewById(R.id.tv_income);
        finance_top_time_text = findViewById(R.id.finance_top_time_text);
        finance_top_time_text.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mBack_header_text_right = findViewById(R.id.back_header_text_right);
        mBack_header_text_right.setVisibility(View.INVISIBLE);
    }



    @Override
    public boolean isSetBarAlpha() {
        return false;
    }

    //getFinancequery
    public void getFinancequery(String setTime) {
        // Request fields: statTime is the month as yyyy-MM, and accountId is the stored account
        // id, 0 when none is stored.
        final ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        // The push registration id falls back to the stored deviceToken when empty; it is only
        // logged below and is not part of the body.
        String deviceToken = PushAgent.getInstance(Application.getContext()).getRegistrationId();
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = SPUtils.getString("deviceToken", "");
        }
        arrayMap.put("statTime", setTime);
        arrayMap.put("accountId", SPUtils.getInteger("accountid",0));
        Log.d("TAG",deviceToken);
        String toJson = GsonUtil.parseMapToJson(arrayMap);
        Log.e("TAG",toJson);
        RequestBody body = RequestBody.create(JSON, toJson);
        // An earlier month's request still pending is dropped, so its reply cannot land last.
        mCompositeDisposable.clear();
        // The stored token is passed as the first argument, empty when none is saved; the call
        // runs on the io scheduler and its callbacks on the main thread.
        mRetrofitService.getFinancequery(SPUtils.getString("token", ""), body).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MyFinance>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Registering the disposable is what lets the next clear() or onDestroy cancel
                // this request.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(final MyFinance myFinance) {
                super.onNext(myFinance);
                try {
                    // Callbacks already arrive on the main thread, so runOnUiThread runs the block
                    // at once, and an exception inside it, such as a null getRst(), reaches the
                    // catch below.
                    FinanceMeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The total is shown as String.valueOf of whatever getTotalFee
                            // returns.
                            tv_income.setText(String.valueOf(myFinance.getRst().getTotalFee()));
                            mRecyclerView.setLayoutManager(new LinearLayoutManager(FinanceMeActivity.this));
                            // A new layout manager and adapter are set on every reply, so the list
                            // holds only the latest month's orders.
                            mFinanceMeAdapter = new FinanceMeAdapter(myFinance.getRst().getOrderList(), FinanceMeActivity.this);
                            mRecyclerView.setAdapter(mFinanceMeAdapter);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors and completion are left to BaseObserver.
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finance_top_time_text:
                // Opens the picker at date, which is the initial day or the last picked value.
                datePicker.show(date);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing after super drops any reply still in flight, so it cannot touch the destroyed
        // views.
        mCompositeDisposable.dispose();
    }
}
