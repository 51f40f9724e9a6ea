/*
 * Lists the hospital's members in a swipeable list so the user can pick some and hand them back to
 * the caller. On create it reads the stored hospitalId and posts it as JSON, together with the
 * stored token, to getMemberQuery. On the main thread it copies each returned record's name,
 * title, image URL and account id into SectionBean.RstBean objects and hands them to a new
 * AddMemberListAdaper. The request's Disposable joins a CompositeDisposable that onDestroy
 * disposes. Tapping the header's right text returns the adapter's hospitalIdList when that list is
 * non-empty, then finishes.
 */
package com.zalrotra.merit.group.ui;

import android.content.Intent;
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
import com.zalrotra.merit.model.MemberQueryBean;
import com.zalrotra.merit.model.SectionBean;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.recycler.SimpleDividerDecoration;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.Density;
import com.zalrotra.merit.util.GsonUtil;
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

/**
 * 人员查询
 */
public class MemberAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Media type given to the JSON request body built in getHospitalSection.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");//mdeia-type设置
    private TextView mBuild_add_member_text, mBack_header_text_right;
    private RetrofitService mRetrofitService;
    private SwipeRecyclerView rv_memberquery;
    private CompositeDisposable mCompositeDisposable;
    private AddMemberListAdaper adaper;
    private SectionBean sectionBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_add);
        setHeadText("选择成员");
        mBack_header_text_right = findViewById(R.id.back_header_text_right);
        mBack_header_text_right.setOnClickListener(this);
        // One service instance is fetched here and reused for the request.
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        // Must exist before getHospitalSection runs, because onSubscribe adds to it.
        mCompositeDisposable = new CompositeDisposable();
        rv_memberquery = findViewById(R.id.rv_memberquery);
        rv_memberquery.setLayoutManager(new LinearLayoutManager(mContext));
        // Both listeners are field initializers, so they are already non-null when onCreate runs.
        rv_memberquery.setSwipeMenuCreator(mSwipeMenuCreator);
        rv_memberquery.setOnItemMenuClickListener(mItemMenuClickListener);
        SimpleDividerDecoration simpleDividerDecoration = new SimpleDividerDecoration(mContext, 0);
        rv_memberquery.addItemDecoration(simpleDividerDecoration);
        // Falls back to 0 when nothing is stored, and the request is still sent with that 0.
        int hospitalId = SPUtils.getInteger("hospitalId", 0);
        getHospitalSection(hospitalId);
    }

    /**
     * Sends {"hospitalId": n} with the stored token (empty string if none) and fills the list from
     * the response.
     */
    public void getHospitalSection(int hospitalId) { //成员查询
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("hospitalId", hospitalId);
        String mapToJson = GsonUtil.parseMapToJson(map);
        Log.e("TAG", mapToJson);
        RequestBody body = RequestBody.create(JSON, mapToJson);
        // Network work runs on the io scheduler; results come back on the main thread so onNext
        // can touch the RecyclerView.
        mRetrofitService.getMemberQuery(SPUtils.getString("token", ""), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MemberQueryBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Tracking the Disposable lets onDestroy cancel an in-flight request so no
                // callback reaches a destroyed activity.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(MemberQueryBean bean) {
                super.onNext(bean);
                try {
                    // Builds a fresh list on each response, so a repeated call replaces the rows
                    // rather than appending to them.
                    ArrayList<SectionBean.RstBean> rstBeans = new ArrayList<>();
                    for (int i = 0; i < bean.getRst().size(); i++) {
                        SectionBean.RstBean rstBean = new SectionBean.RstBean();
                        rstBean.setEmployeeName(bean.getRst().get(i).getEmployeeName());
                        rstBean.setTitleName(bean.getRst().get(i).getTitleName());
                        rstBean.setImgUrl(bean.getRst().get(i).getImgUrl());
                        rstBean.setAccountId(bean.getRst().get(i).getAccountId());
                        rstBeans.add(rstBean);
                    }
                    // The adaper field stays null until a response arrives; onClick checks for
                    // that before reading hospitalIdList.
                    adaper = new AddMemberListAdaper(mContext, rstBeans, 0);
                    rv_memberquery.setAdapter(adaper);
                    adaper.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int adapterPosition) {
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

    /**
     * Builds two 75dp-wide, full-height items: a red one labelled "删除" and a blue one labelled
     * "添加".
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
            // 菜单项只创建，未添加到菜单中。
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.red))
                    .setHeight(height)
                    .setWidth(Density.dp2px(75))
                    .setText("删除") // 文字。
                    .setTextColor(Utils.getResourceColor(R.color.white)) // 文字颜色。
                    .setTextSize(Density.sp2px(6));

            SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.blue_app))
                    .setHeight(height)
                    .setWidth(Density.dp2px(75))
                    .setText("添加") // 文字。
                    .setTextColor(Utils.getResourceColor(R.color.white)) // 文字颜色。
                    .setTextSize(Density.sp2px(6));
        }
    };
    /**
     * Closes the open menu first, then logs the menu side, the menu item's index and the row's
     * adapter position.
     */
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            Log.d("TAG", direction + "...." + menuPosition + "..." + position);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_header_text_right:
                // No result is set if no response has arrived yet, or if the list is null or
                // empty, so the caller gets Android's default RESULT_CANCELED with no data.
                if (adaper != null && adaper.hospitalIdList != null && adaper.hospitalIdList.size() != 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("hospitalIdList", adaper.hospitalIdList);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still running once the activity is torn down.
        mCompositeDisposable.dispose();
    }
}
