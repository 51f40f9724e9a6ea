/*
 * Shows the members of one department, whose orgId and orgName come from the launching intent, and
 * lets the user remove one by swiping or add more through AddMemberActivity. getOrgMemberQuery
 * posts hospitalId and orgId, then rebuilds the adapter from the response. It also keeps that
 * response in memberQuery so the swipe handler can turn a row position into an account id.
 * deleteMember posts that account id inside a one-element doctorList, then reloads the list and
 * sets RESULT_OK. A RESULT_OK coming back from AddMemberActivity triggers the same reload and
 * result. Every request registers with one CompositeDisposable, which onDestroy disposes.
 */
package com.zalrotra.merit.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.adapter.MemberQueryListAdaper;
import com.zalrotra.merit.application.Application;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.group.adapter.FinanceMeAdapter;
import com.zalrotra.merit.model.DoctorList;
import com.zalrotra.merit.model.MemberQuery;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.recycler.SimpleDividerDecoration;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.CustomDatePicker;
import com.zalrotra.merit.util.Density;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.Utils;
import com.zalrotra.merit.view.AddMemberActivity;
import com.umeng.message.PushAgent;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 科室新增配置
 */
public class MemberShowActivity extends BaseActivity {
    public static final int REQUIREMENT_TYPE = 1;
    /**
     * Request code passed to startActivityForResult when opening AddMemberActivity.
     */
    public static final int REQUEST_CODE = 1;
    public static final String REQUIREMENT = "requirement";
    public static final String KEY_ID = "id";
    public static final String YYYY_MM = "yyyy-MM";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String IS_EDIT = "isEdit";
    public static final String REGEX = " ";
    public static final int HEIGHT = 120;
    public static final int WIDTH = 120;
    public static final int MAX_KB_SIZE = 200;
    public static final int TWENTY_THREE = 23;
    public static final String START_DATE = "2007-01-01 00:00";
    public static final String END_DATE = "2027-12-31 23:59";
    public static final String REQUIREMENT_ENTITY = "requirementEntity";
    public static final int PHOTO_COUNT = 1;
    public static final String CHILDREN_BEAN = "childrenBean";
    public static final String FINISH_CODE_STRING = "finishCode";
    public static final int FINISH_CODE = 1;
    public int finishCode;
    /**
     * Media type for the JSON bodies of both the query and the delete requests.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");//mdeia-type设置
    private TextView tv_income, tv_total_order_fee, tv_total_fee, mFinance_bottom_doctor_text, mBack_header_text_right, finance_top_time_text;
    private CustomDatePicker datePicker, timePicker;
    private ImageView mAddImage, back_header_text_right;
    private Boolean mImageInVisible;
    private String[] mCityData;
    private RecyclerView mRecyclerView;
    private FinanceMeAdapter mFinanceMeAdapter;
    private RetrofitService mRetrofitService;
    /**
     * Shared by getOrgMemberQuery and deleteMember, so disposing it in onDestroy cancels both
     * kinds of request.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * The last list response; it must match the adapter's rows for a swipe position to point at
     * the right member.
     */
    private MemberQuery memberQuery;
    private SwipeRecyclerView rv_memberquery;
    private MemberQueryListAdaper adaper;
    private int orgId;
    private String orgName;
    private String date;
    private String time;
    private String path;
    private List<String> deleteImageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_show);
        // orgName is null if the extra is missing, which leaves the header text unset; orgId falls
        // back to 0.
        orgName = getIntent().getStringExtra("orgName");
        setHeadText(orgName);
        orgId = getIntent().getIntExtra("orgId", 0);
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
        back_header_text_right = findViewById(R.id.back_header_text_right);
        // The header image opens AddMemberActivity with this department's name and id, expecting a
        // result back.
        back_header_text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddMemberActivity.class);
                intent.putExtra("orgName", orgName);
                intent.putExtra("orgId", orgId);
                // onActivityResult reloads the list when this screen returns with RESULT_OK.
                startActivityForResult(intent,REQUEST_CODE);
            }
        });
        rv_memberquery = findViewById(R.id.rv_memberquery);
        rv_memberquery.setLayoutManager(new LinearLayoutManager(mContext));
        // Both listeners are field initializers, so they are already set before onCreate reaches
        // this point.
        rv_memberquery.setSwipeMenuCreator(mSwipeMenuCreator);
        rv_memberquery.setOnItemMenuClickListener(mItemMenuClickListener);
        SimpleDividerDecoration simpleDividerDecoration = new SimpleDividerDecoration(mContext, 0);
        rv_memberquery.addItemDecoration(simpleDividerDecoration);
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM", Locale.getDefault());
        String curTime = df.format(new Date());
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        String mTime = month.format(new Date());
        // The first load happens here; it is repeated after each delete and after each successful
        // add.
        getOrgMemberQuery(orgId);
    }

    /**
     * Posts {"hospitalId", "orgId"} with the stored token and swaps in a new adapter built from
     * the response.
     */
    public void getOrgMemberQuery(int orgId) { //科室成员
        ArrayMap<String, Object> map = new ArrayMap<>();
        // Uses the push registration id, or the stored "deviceToken" value when that id is empty.
        String deviceToken = PushAgent.getInstance(Application.getContext()).getRegistrationId();
        if (TextUtils.isEmpty(deviceToken)) { //根据友盟推送的id判断是否为空
            deviceToken = SPUtils.getString("deviceToken", "");
        }
        map.put("hospitalId", SPUtils.getInteger("hospitalId", 0));//医院ID
        map.put("orgId", orgId);
        Log.d("TAG", deviceToken);
        String mapToJson = GsonUtil.parseMapToJson(map);
        Log.e("TAG", mapToJson);
        RequestBody body = RequestBody.create(JSON, mapToJson);
        // Network work runs on the io scheduler and the response is handled on the main thread,
        // where views can be changed.
        mRetrofitService.getDoctorAccount(SPUtils.getString("token", ""), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MemberQuery>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(MemberQuery memberQuery) {
                super.onNext(memberQuery);
                try {
                    // Stored before the adapter is built from the same list, so adapter position i
                    // and memberQuery.getRst().get(i) are the same member.
                    MemberShowActivity.this.memberQuery = memberQuery;
                    adaper = new MemberQueryListAdaper(mContext, memberQuery.getRst());
                    rv_memberquery.setAdapter(adaper);
                    adaper.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

                        @Override
                        public void onClick(int adapterPosition) {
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

    private List<String> addImageList = new ArrayList<>();
    /**
     * Closes the menu, then deletes the member on the swiped row, whatever menu item was tapped.
     */
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Rows exist only after onNext has set memberQuery, so it is non-null here; for
            // example, swiping the third row gives position 2 and deletes rst.get(2)'s account id.
            deleteMember(memberQuery.getRst().get(position).getAccountId());
            Log.d("TAG", direction + "...." + menuPosition + "..." + position);
        }
    };
    /**
     * viewType is ignored, so every row gets the same single menu.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            /**
             * 方法中有三个参数
             * SwipeLeftMenu：可以添加item到左侧菜单中
             * SwipeRightMenu：可以添加item到右侧菜单中
             * viewType：可以在onCreateViewHolder(ViewGroup parent, int viewType)中拿到该值，
             * 相当于告诉程序猿，该方法创建的哪个menu
             */
            // MATCH_PARENT 自适应高度，保持和内容一样高；也可以指定菜单具体高度，也可以用WRAP_CONTENT。
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // A red 75dp-wide, full-height item labelled "删除", later placed in the right-hand
            // menu.
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.red))
                    .setHeight(height)
                    .setWidth(Density.dp2px(75))
                    .setText("删除") // 文字。
                    .setTextColor(Utils.getResourceColor(R.color.white)) // 文字颜色。
                    .setTextSize(Density.sp2px(6));

            swipeRightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
        }
    };

    /**
     * Sends the hospital and department ids plus a list holding one DoctorList whose accountId is
     * doctorId.
     */
    public void deleteMember(int doctorId) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        String deviceToken = PushAgent.getInstance(Application.getContext()).getRegistrationId();
        if (TextUtils.isEmpty(deviceToken)) { //根据友盟推送的id判断是否为空
            deviceToken = SPUtils.getString("deviceToken", "");
        }
        map.put("hospitalId", SPUtils.getInteger("hospitalId", 0));
        map.put("orgId", orgId);
        // The server takes a list, so even a single deletion is wrapped in a one-element list.
        DoctorList doctorList = new DoctorList();
        doctorList.setAccountId(doctorId);
        List<DoctorList> doctorLists = new ArrayList<>();
        doctorLists.add(doctorList);
        map.put("doctorList", doctorLists);
        Log.d("TAG", deviceToken);
        String mapToJson = GsonUtil.parseMapToJson(map);
        Log.e("TAG", mapToJson);
        RequestBody body = RequestBody.create(JSON, mapToJson);
        mRetrofitService.deleteMember(SPUtils.getString("token", ""), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ResultBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Tracked so onDestroy can cancel a delete still in flight.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(ResultBean bean) {
                super.onNext(bean);
                try {
                    // Shows the server's description, then reloads so memberQuery and the adapter
                    // match the server again before the next swipe.
                    MyToastUtil.show(bean.getDesc());
                    getOrgMemberQuery(orgId);
                    // Set with no data; the caller only learns that membership changed once this
                    // screen finishes.
                    setResult(RESULT_OK);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any RESULT_OK coming back causes a reload and forwards
        // RESULT_OK to this screen's caller.
        if (resultCode == RESULT_OK) {
            getOrgMemberQuery(orgId);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any query or delete still pending once the activity is destroyed.
        mCompositeDisposable.dispose();
    }
}
