/*
 * Shows a swipeable list of members fetched for the hospital id stored in SPUtils, and posts the
 * ones picked in the list's adapter as participants of the organization passed in the intent.
 * onCreate sets up the list and starts getHospitalSection, whose response builds the adapter.
 * Tapping the header's right text then calls participation with the adapter's hospitalIdList. Both
 * requests run on the io scheduler, deliver on the main thread and add their Disposable to
 * mCompositeDisposable.
 */
package com.zalrotra.merit.view;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.group.adapter.AddMemberListAdaper;
import com.zalrotra.merit.model.DoctorList;
import com.zalrotra.merit.model.MemberQueryBean;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.model.SectionBean;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.recycler.SimpleDividerDecoration;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.Density;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.Utils;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 添加成员
 */
public class AddMemberActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBack_header_text_right;
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Content type for the JSON request bodies built by getHospitalSection and participation.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private SwipeRecyclerView rv_memberquery;
    private SectionBean sectionBean;
    /**
     * Null until getHospitalSection's first response is mapped; onClick checks for null before
     * participation reads its hospitalIdList.
     */
    private AddMemberListAdaper adaper;
    private TextView mBuild_add_member_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_add);
        setHeadText("选择成员");
        mBack_header_text_right = findViewById(R.id.back_header_text_right);
        mBack_header_text_right.setOnClickListener(this);

        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();

        rv_memberquery = (SwipeRecyclerView) findViewById(R.id.rv_memberquery);

        // 这里使用LinearLayoutManager，当然也可以用GridLayoutManager，也可以自定义。
        rv_memberquery.setLayoutManager(new LinearLayoutManager(mContext));
        // 添加Item侧边菜单的创建器。
        rv_memberquery.setSwipeMenuCreator(mSwipeMenuCreator);
        // 添加Item侧边菜单的点击事件。不同于Item的点击事件。
        rv_memberquery.setOnItemMenuClickListener(mItemMenuClickListener);
        final SimpleDividerDecoration itemDecoration = new SimpleDividerDecoration(mContext, 0);
        rv_memberquery.addItemDecoration(itemDecoration);
        // Reads the stored hospital id, with 0 when none is stored, so the member request goes out
        // as soon as the screen is created.
        int hospitalId = SPUtils.getInteger("hospitalId", 0);
        getHospitalSection(hospitalId);
    }

    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int width = Density.dp2px(75);


            // Both items use the same 75dp width converted to pixels and take the row's full
            // height.
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.red))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(width)
                    .setText("删除")
                    .setTextColor(Utils.getResourceColor(R.color.white))
                    .setTextSize(Density.sp2px(6));


            SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.blue_app))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(width)
                    .setText("添加")
                    .setTextColor(Utils.getResourceColor(R.color.white))
                    .setTextSize(Density.sp2px(6));
        }
    };

    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // Closes the swiped row before reading its menu info; the direction, menu index and
            // row position are then only logged.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();

            Log.d("TAG", direction + "...." + menuPosition + "..." + adapterPosition);
        }
    };

    public void getHospitalSection(int hospitalId) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("hospitalId", hospitalId);
        // The body is a JSON object with the single key hospitalId, e.g. a hospitalId of 3 gives
        // that key with the value 3.
        String json = GsonUtil.parseMapToJson(map);
        Log.e("TAG", json);
        RequestBody parameter = RequestBody.create(JSON, json);

        // The stored token, or an empty string when none is saved, goes with the request; the work
        // runs on the io scheduler and results arrive on the main thread, so onNext may touch
        // views.
        mRetrofitService.getMemberQuery(SPUtils.getString("token", ""), parameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MemberQueryBean>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Adds the subscription to the composite that participation's request also
                        // uses.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(MemberQueryBean bean) {
                        super.onNext(bean);
                        // If reading the response throws, for example when getRst() returns null,
                        // the empty catch ends onNext with no adapter set, and onClick then only
                        // closes the screen.
                        try {
                            // Copies only the name, title, image URL and account id of each entry
                            // in the response's rst list into a new SectionBean.RstBean, so the
                            // adapter gets one row per entry, in the same order.
                            ArrayList<SectionBean.RstBean> list = new ArrayList<>();
                            for (int i = 0; i < bean.getRst().size(); i++) {
                                SectionBean.RstBean rstBean = new SectionBean.RstBean();
                                rstBean.setEmployeeName(bean.getRst().get(i).getEmployeeName());
                                rstBean.setTitleName(bean.getRst().get(i).getTitleName());
                                rstBean.setImgUrl(bean.getRst().get(i).getImgUrl());
                                rstBean.setAccountId(bean.getRst().get(i).getAccountId());
                                list.add(rstBean);
                            }

                            // A new adapter replaces any previous one each time a response
                            // arrives; the third argument is passed as 0.
                            adaper = new AddMemberListAdaper(mContext, list, 0);
                            rv_memberquery.setAdapter(adaper);

                            adaper.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {

                                }
                            });
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    /**
     * The caller must ensure adaper is non-null, as onClick does, since its hospitalIdList is read
     * directly. The body holds hospitalId, orgName and orgId from the intent (orgId is -1 when
     * absent), and doctorList.
     */
    public void participation(int hospitalId) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("hospitalId", hospitalId);

        map.put("orgName", getIntent().getStringExtra("orgName"));
        map.put("orgId", getIntent().getIntExtra("orgId", -1));

        map.put("orgId", getIntent().getIntExtra("orgId", -1));

        List<DoctorList> doctorLists = new ArrayList<>();
        // Each string in hospitalIdList becomes a DoctorList with that value parsed as its
        // accountId, e.g. ["12", "40"] gives two entries with accountIds 12 and 40. A non-numeric
        // string throws NumberFormatException here, before any request is sent.
        for (int i = 0; i < adaper.hospitalIdList.size(); i++) {
            DoctorList doctorList = new DoctorList();
            doctorList.setAccountId(Integer.parseInt(adaper.hospitalIdList.get(i)));
            doctorLists.add(doctorList);
        }

        map.put("doctorList", doctorLists);
        String json = GsonUtil.parseMapToJson(map);
        Log.e("TAG", json);
        RequestBody parameter = RequestBody.create(JSON, json);

        mRetrofitService.participation(SPUtils.getString("token", ""), parameter)
                .subscribeOn(Schedulers.io())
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
                                // Shows the server's desc message when a body arrives, then closes
                                // the screen whether or not the body was null.
                                MyToastUtil.show(bean.getDesc());
                            }
                            finish();
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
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
            case R.id.back_header_text_right:
                // With nothing selected, or before the list has loaded, no request is sent and the
                // screen closes without setting a result.
                if (adaper == null || adaper.hospitalIdList == null || adaper.hospitalIdList.size() == 0) {

                } else {
                    // Here a missing stored hospital id becomes -1, unlike the 0 used when loading
                    // the list.
                    int hospitalId = SPUtils.getInteger("hospitalId", -1);
                    participation(hospitalId);
                    setResult(RESULT_OK);
                }
                // Runs right after the request is started, so the screen closes without waiting
                // for participation's response.
                finish();
                break;
        }
    }
}
