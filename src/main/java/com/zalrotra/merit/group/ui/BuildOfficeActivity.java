/*
 * Builds a new department or clinic from a typed name and a set of chosen members. Tapping the
 * add-member text opens MemberAddActivity, and its returned account ids are kept in
 * hospitalIdList. Those ids filter a hospital member query, and the matching members are listed in
 * a swipe RecyclerView. The header's right text submits the name and ids as JSON with the saved
 * token, then returns RESULT_OK and closes on success. Every request's Disposable goes into one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.zalrotra.merit.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.group.adapter.MemberListAdaper;
import com.zalrotra.merit.model.MemberQueryBean;
import com.zalrotra.merit.model.SectionBean;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.recycler.SimpleDividerDecoration;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.Density;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.InputFilterUtil;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself listens only to the header's right text, which acts as the submit action.
 */
public class  BuildOfficeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBack_header_text_right, mBuild_add_member_text;
    private SwipeRecyclerView rv_memberquery;
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;
    private SectionBean sectionBean;
    private MemberListAdaper adaper;
    /**
     * Content type for both request bodies this screen posts.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private EditText et_orgName;
    // account ids of the members picked in MemberAddActivity
    private ArrayList<String> hospitalIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_office);
        setHeadText("建立科室/诊室");
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
        bindViews();

        et_orgName = findViewById(R.id.et_orgName);
        // Emoji characters are filtered out and the name is capped at 100 characters.
        et_orgName.setFilters(new InputFilter[]{InputFilterUtil.emojiFilter, new InputFilter.LengthFilter(100)});


        rv_memberquery = findViewById(R.id.rv_memberquery);

        rv_memberquery.setLayoutManager(new LinearLayoutManager(mContext));// 布局管理器
        // The swipe creator and menu listener are attached here, before any adapter exists; an
        // adapter is only set once the member query returns.
        rv_memberquery.setSwipeMenuCreator(mSwipeMenuCreator);
        rv_memberquery.setOnItemMenuClickListener(mItemMenuClickListener);

        SimpleDividerDecoration mDividerDecoration = new SimpleDividerDecoration(mContext, 0);

        rv_memberquery.addItemDecoration(mDividerDecoration);
    }

    private void bindViews() {
        mBack_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        // Routes the header's right text to onClick, which validates and submits.
        mBack_header_text_right.setOnClickListener(this);
        rv_memberquery = findViewById(R.id.rv_memberquery);
        mBuild_add_member_text = findViewById(R.id.build_add_member_text);
        mBuild_add_member_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MemberAddActivity.class);
                // Request code 0x01 is the one onActivityResult matches to read the picked ids.
                startActivityForResult(intent, 0x01);
            }
        });
    }

    /**
     * Posts {"hospitalId": id} with the saved token, then shows only the returned members whose
     * accountId is in hospitalIdList. It is called only from onActivityResult, after
     * hospitalIdList has been assigned.
     */
    public void getHospitalSection(int hospitalId) {
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("hospitalId", hospitalId);
        final String jsonMembers = GsonUtil.parseMapToJson(map);
        Log.e("TAG", jsonMembers);
        RequestBody body = RequestBody.create(JSON, jsonMembers);
        mRetrofitService.getMemberQuery(SPUtils.getString("token", ""), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MemberQueryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registered so that onDestroy cancels the request if the screen closes
                        // first.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(MemberQueryBean bean) {
                        super.onNext(bean);
                        try {
                            ArrayList<SectionBean.RstBean> rstBeans = new ArrayList<>();
                            // Each response entry is copied into a new RstBean, keeping only name,
                            // title, image URL and account id.
                            for (int i = 0; i < bean.getRst().size(); i++) {
                                SectionBean.RstBean rstBean = new SectionBean.RstBean();
                                rstBean.setEmployeeName(bean.getRst().get(i).getEmployeeName());
                                rstBean.setTitleName(bean.getRst().get(i).getTitleName());
                                rstBean.setImgUrl(bean.getRst().get(i).getImgUrl());
                                rstBean.setAccountId(bean.getRst().get(i).getAccountId());
                                // For ids ["12","40"] and response accountIds 12, 33 and 40, rows
                                // 12 and 40 are kept. An id listed twice adds the same bean twice.
                                // A non-numeric id throws inside the try, so no adapter is set.
                                for (int j = 0; j < hospitalIdList.size(); j++) {
                                    if (rstBean.getAccountId() == Integer.parseInt(hospitalIdList.get(j))) {
                                        rstBeans.add(rstBean);
                                    }
                                }

                            }

                            // A fresh adapter is built on every result, so the list always
                            // reflects the latest selection rather than adding to it.
                            adaper = new MemberListAdaper(mContext, rstBeans, 0);
                            rv_memberquery.setAdapter(adaper);
                            adaper.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves hospitalIdList and the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x01:
                    // Replaces any earlier selection rather than merging with it.
                    hospitalIdList = data.getStringArrayListExtra("hospitalIdList");
                    // Uses the stored hospital id, or 0 if none was saved.
                    getHospitalSection(SPUtils.getInteger("hospitalId", 0));
                    break;
            }
        }
    }

    /**
     * Checks run in order: empty name, then no members. The request is sent only if both pass.
     */
    @Override
    public void onClick(View v) {
        String orgName = et_orgName.getText().toString().trim();
        // Trimmed, so a name of only spaces is rejected.
        if (TextUtils.isEmpty(orgName)) {
            MyToastUtil.show("科室名字不能为空");
            return;
        }

        // hospitalIdList is null until MemberAddActivity has returned RESULT_OK at least once.
        if (hospitalIdList == null || hospitalIdList.size() == 0) {
            MyToastUtil.show("请添加成员");
            return;
        }

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        // Ids "12" and "40" become [{"accountId":12},{"accountId":40}]. A non-numeric id throws
        // NumberFormatException out of this handler, because only JSONException is caught.
        for (int i = 0; i < hospitalIdList.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("accountId", Integer.parseInt(hospitalIdList.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(json);
        }
        String jsonData = jsonArray.toString();

        ArrayMap<String, Object> map = new ArrayMap<>();
        for (int i = 0; i < hospitalIdList.size(); i++) {

        }
        map.put("hospitalId", SPUtils.getInteger("hospitalId", 0));
        map.put("orgName", "儿童健康test");

        map.put("doctorList", jsonData);
        final String jsonMembers = GsonUtil.parseMapToJson(map);
        Log.e("TAG", jsonMembers);

        // This string is the body that is sent. For hospital 7, name A"B and one member 12, it is
        // {"hospitalId":7,"orgName":"A\"B","doctorList":[{"accountId":12}]}. JSONObject.quote
        // escapes the name, and the id array is inserted as raw JSON. The name here is the field's
        // untrimmed text.
        String jsonStr ="{\"hospitalId\":"+ SPUtils.getInteger("hospitalId", 0)+",\"orgName\":"+JSONObject.quote(et_orgName.getText().toString())+",\"doctorList\":"+jsonData+"}";
        RequestBody body = RequestBody.create(JSON, jsonStr);
        mRetrofitService.getParticipation(SPUtils.getString("token", ""), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody bean) {
                        super.onNext(bean);
                        try {
                            // Reads the whole body and ignores its content. If reading throws,
                            // setResult and finish are skipped and the screen stays open.
                            bean.string();
                            // RESULT_OK lets the screen that started this one know a department
                            // was created.
                            setResult(Activity.RESULT_OK);
                            finish();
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

    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            // Each item fills the row height and is 75dp wide, converted to pixels. The text size
            // comes from Density.sp2px(6).
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.red)) // 背景颜色
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(Density.dp2px(75))
                    .setText("删除") // 文字，还可以设置文字颜色，大小等。。
                    .setTextColor(Utils.getResourceColor(R.color.white))
                    .setTextSize(Density.sp2px(6)); // 文字大小

            // Same size and text styling as deleteItem, but on the blue_app background.
            SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.blue_app)) // 背景颜色
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(Density.dp2px(75))
                    .setText("添加") // 文字，还可以设置文字颜色，大小等。。
                    .setTextColor(Utils.getResourceColor(R.color.white))
                    .setTextSize(Density.sp2px(6)); // 文字大小
        }
    }

            ;

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // Closes the menu first so the row slides back before the tap is handled.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Logs which side's menu, which menu item and which row were tapped; no other action
            // is taken.
            Log.d("TAG", direction + "...." + menuPosition + "..." + adapterPosition);
        }
    }

    ;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight so its callbacks never run against the destroyed
        // activity.
        mCompositeDisposable.dispose();
    }
}
