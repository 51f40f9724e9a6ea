/*
 * Manages the sections and members of the hospital whose id is stored under "hospitalId". It lists
 * them, opens section details, creates, renames and deletes sections, removes members from the
 * hospital and sends members on to join a team. Loading is a fixed chain: getHospitalSection
 * stores sectionBean, then getMemberQuery stores memberQueryBean and builds the main list, then
 * getQueryMemberQuery builds the second list from another request to the same member endpoint.
 * Every successful change, and every RESULT_OK return from a started screen, reruns that whole
 * chain and rebuilds both adapters from scratch. Swipe-menu and dialog handlers read sectionBean,
 * memberQueryBean, orgSize and memBerList, so they work only once the chain has filled them.
 */
package com.zalrotra.merit.group.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.group.adapter.MemberListAdaper;
import com.zalrotra.merit.group.adapter.QueryMemberListAdaper;
import com.zalrotra.merit.model.DoctorList;
import com.zalrotra.merit.model.MemberListBean;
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
import com.zalrotra.merit.util.InputFilterUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.Utils;
import com.zalrotra.merit.view.InvitationActivity;
import com.zalrotra.merit.view.JoinTeamActivity;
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

public class MemberActivity extends BaseActivity {

    /**
     * Two swipe lists. mMember_recycler_list holds the section rows first and, per its menu
     * handler, member rows after them; query_member_recycler_list shows the member copies built by
     * getQueryMemberQuery. Each list has its own menu creator and menu click listener.
     */
    private SwipeRecyclerView mMember_recycler_list,query_member_recycler_list;
    private LinearLayout mMember_build_office_layout;
    /**
     * Latest member response from getMemberQuery. leaveHospital indexes its rst list, so it must
     * be set before any member is removed.
     */
    private MemberQueryBean memberQueryBean;
    private MemberListAdaper adaper;
    private ImageView back_header_text_right;
    private SectionBean sectionBean;
    private CompositeDisposable mCompositeDisposable;
    private RetrofitService mRetrofitService;
    /**
     * Shared handle to whichever dialog was shown last. The rename, leave and leave-hospital
     * dialogs all assign it, and their buttons dismiss through it, so only the most recently shown
     * of these dialogs can be closed by its buttons.
     */
    private AlertDialog show;
    /**
     * Copies of the member entries, in response order, built by getQueryMemberQuery. The join
     * action reads accountId from it by row position.
     */
    private List<SectionBean.RstBean> memBerList;
    private QueryMemberListAdaper queryAdaper;
    /**
     * Number of sections in the last loaded sectionBean, set in getMemberQuery; rows 0 to
     * orgSize-1 of the main list are sections. It stays 0 until the first load reaches
     * getMemberQuery.
     */
    private int orgSize;
    /**
     * Handles the main list's right swipe menu. Example with orgSize 3: delete on row 1 opens the
     * delete dialog for section 1, delete on row 4 calls leaveHospital(1) straight away with no
     * confirm dialog, and rename on row 4 does nothing.
     */
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // The right menu holds the rename item at index 0 and the delete item at index 1, in
            // the order mSwipeMenuCreator adds them. Reordering those adds swaps which action runs
            // here. Rows past the orgSize sections are members, at position-orgSize in
            // memberQueryBean; only sections are renamed.
            if (menuPosition == 1){
                //离开团队
                if (position>orgSize-1){
                    leaveHospital(position-orgSize);
                }else {
                    showLeaveDialog(position);
                }
            }else if (position<=orgSize-1){
                showCustomizeDialog(position);
            }
            Log.d("TAG",direction+"...."+menuPosition+"..."+position);
        }
    };

    /**
     * Handles the second list's right swipe menu, built by querySwipeMenuCreator with join at
     * index 0 and delete at index 1. Delete confirms through showLeaveHospitalDialog; join starts
     * JoinTeamActivity with the member's accountId under request code 3, and a RESULT_OK from it
     * reloads everything.
     */
    OnItemMenuClickListener queryItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // The position passed on reaches leaveHospital, which indexes memberQueryBean rather
            // than memBerList. Both come from the same endpoint, so rows match as long as the two
            // responses list members in the same order.
            if (menuPosition == 1){
                showLeaveHospitalDialog(position);
            }else {
                Intent intent = new Intent(MemberActivity.this, JoinTeamActivity.class);
                intent.putExtra("accountid", memBerList.get(position).getAccountId());
                startActivityForResult(intent, 3);
            }
            Log.d("TAG",direction+"...."+menuPosition+"..."+position);
        }
    };
    /**
     * Image view inside the one-time guide dialog, set only when showGuide actually shows it.
     */
    private ImageView ivGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
        setHeadText("成员");
        bindViews();
        // Loading already started in bindViews through setRecyclerAdapter, so the guide dialog may
        // appear while the first request is still running.
        showGuide();

    }

    /**
     * Shows the animated guide once while the stored "gif" flag stays set. The flag is saved as
     * true before the dialog appears, so dismissing the dialog at once still keeps it from showing
     * again. Glide loads R.drawable.guide into the dialog's ivGif.
     */
    private void showGuide() {
        if (!SPUtils.getBoolean("gif", false)) {
            SPUtils.saveBoolean("gif", true);
            final Dialog dialog = new Dialog(this);
            View view = View.inflate(mContext, R.layout.dialog_guide, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            dialog.addContentView(view, param);
            ivGif = dialog.findViewById(R.id.ivGif);
            Glide.with(this)
                    .load(R.drawable.guide)
                    .into(ivGif);

            dialog.getWindow();

            dialog.show();
        }
    }

    /**
     * Wires the header's right icon to InvitationActivity and the build-office row to
     * BuildOfficeActivity, and configures both lists, which also starts the first load.
     */
    private void bindViews() {
        back_header_text_right = (ImageView) findViewById(R.id.back_header_text_right);
        back_header_text_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InvitationActivity.class,false);
            }
        });

        mMember_build_office_layout = (LinearLayout) findViewById(R.id.member_build_office_layout);
        query_member_recycler_list = (SwipeRecyclerView) findViewById(R.id.query_member_recycler_list);
        mMember_recycler_list = (SwipeRecyclerView) findViewById(R.id.member_recycler_list);
        setRecyclerAdapter();
        mMember_build_office_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //建立科室
                Intent intent = new Intent(mContext, BuildOfficeActivity.class);
                // Request code 1; onActivityResult reloads the chain only on RESULT_OK.
                startActivityForResult(intent,1);
            }
        });

    }

    /**
     * Sets layout managers, swipe menu creators, menu click listeners and dividers on both lists,
     * then starts the load chain. No adapter is set here; adapters are created when the member
     * responses arrive.
     */
    private void setRecyclerAdapter() {
        ArrayList<MemberListBean> list = new ArrayList<>();
        list.add(new MemberListBean());
        list.add(new MemberListBean());
        mMember_recycler_list.setLayoutManager(new LinearLayoutManager(mContext));
        query_member_recycler_list.setLayoutManager(new LinearLayoutManager(mContext));
        mMember_recycler_list.setSwipeMenuCreator(mSwipeMenuCreator);
        query_member_recycler_list.setSwipeMenuCreator(querySwipeMenuCreator);
        mMember_recycler_list.setOnItemMenuClickListener(mItemMenuClickListener);
        query_member_recycler_list.setOnItemMenuClickListener(queryItemMenuClickListener);
        SimpleDividerDecoration decoration = new SimpleDividerDecoration(mContext,0);
        SimpleDividerDecoration queryDecoration = new SimpleDividerDecoration(mContext, 0);
        mMember_recycler_list.addItemDecoration(decoration);
        query_member_recycler_list.addItemDecoration(queryDecoration);


        //科室
        getHospitalSection(SPUtils.getInteger("hospitalId", 0));

    }


    /**
     * First step of the load chain. It posts {"hospitalId": id} as JSON with the stored token,
     * keeps the response in sectionBean on success and goes on to getMemberQuery. A hospitalId of
     * 0 is sent when none is stored. On error only BaseObserver's handling runs, so the lists keep
     * their previous contents.
     */
    public void getHospitalSection(int hospitalId) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("hospitalId", hospitalId);
        String json = GsonUtil.parseMapToJson(arrayMap);
        Log.e("TAG", json);
        RequestBody body = RequestBody.create(JSON, json);
        mRetrofitService.getHospitalSection(SPUtils.getString("token", ""), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SectionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registered so onDestroy can cancel the request; every request in this
                        // class does the same.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(SectionBean bean) {
                        super.onNext(bean);
                        try {
                            // Must be assigned before getMemberQuery runs, because its handler
                            // reads sectionBean.getRst() to build the main list.
                            sectionBean = bean;
                            getMemberQuery();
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
     * Right menu for every main-list row: rename at index 0 and delete at index 1, each 75dp wide
     * and as tall as the row. viewType is ignored, so member rows get the rename item too,
     * although the click handler ignores it there.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.red))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(Density.dp2px(75))
                    .setText("删除")
                    .setTextColor(Utils.getResourceColor(R.color.white))
                    .setTextSize(Density.sp2px(6));
            SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.blue_app))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(Density.dp2px(75))
                    .setText("修改名称")
                    .setTextColor(Utils.getResourceColor(R.color.white))
                    .setTextSize(Density.sp2px(6));
            rightMenu.addMenuItem(addItem);
            rightMenu.addMenuItem(deleteItem);
        }
    };


    /**
     * Confirm dialog for removing a member from the hospital, used by the second list. tv_dismiss
     * only closes it; tv_again closes it and then calls leaveHospital with the same position.
     */
    private void showLeaveHospitalDialog(final int position) {
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_leave_hospital, null);
        customizeDialog.setView(dialogView);
        TextView view = dialogView.findViewById(R.id.tv_rejectreason);
        TextView tv_dismiss = dialogView.findViewById(R.id.tv_dismiss);
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });

        TextView tv_again = dialogView.findViewById(R.id.tv_again);
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                leaveHospital(position);
            }
        });


        // show() builds and displays the dialog. Storing it in show lets the button handlers above
        // dismiss it, since they run later and read the field at click time.
        show = customizeDialog.show();
    }


    /**
     * Confirm dialog for deleting a section. tv_again closes it and calls leave with the section
     * position; tv_dismiss only closes it.
     */
    private void showLeaveDialog(final int position) {
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_leave, null);
        customizeDialog.setView(dialogView);
        TextView view = dialogView.findViewById(R.id.tv_rejectreason);
        TextView tv_dismiss = dialogView.findViewById(R.id.tv_dismiss);
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });

        TextView tv_again = dialogView.findViewById(R.id.tv_again);
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                leave(position);
            }
        });


        show = customizeDialog.show();
    }



    /**
     * Deletes the section at pos by sending hospitalId and the section's id from sectionBean. On
     * success it toasts the server's desc and reloads the whole chain. pos must be below orgSize,
     * which the swipe handler checks.
     */
    public void leave(final int pos) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("hospitalId", SPUtils.getInteger("hospitalId", 0));
        arrayMap.put("orgId", sectionBean.getRst().get(pos).getId());
        String json = GsonUtil.parseMapToJson(arrayMap);
        Log.e("TAG", json);
        RequestBody body = RequestBody.create(JSON, json);
        mRetrofitService.leave(SPUtils.getString("token", ""), body)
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
                            MyToastUtil.show(bean.getDesc());
                            // onNext already runs on the main thread because of observeOn, so
                            // runOnUiThread runs the reload at once rather than posting it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getHospitalSection(SPUtils.getInteger("hospitalId", 0));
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
     * Renames the section at pos to orgName, which the dialog passes already trimmed and
     * non-empty. The body is hospitalId, orgId and orgName; on success it toasts desc and reloads
     * the chain.
     */
    public void rename(final int pos, String orgName) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("hospitalId", SPUtils.getInteger("hospitalId", 0));
        arrayMap.put("orgId", sectionBean.getRst().get(pos).getId());
        arrayMap.put("orgName", orgName);
        DoctorList doctorList = new DoctorList();
        String json = GsonUtil.parseMapToJson(arrayMap);
        Log.e("TAG", json);
        RequestBody body = RequestBody.create(JSON, json);
        mRetrofitService.rename(SPUtils.getString("token", ""), body)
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
                            MyToastUtil.show(bean.getDesc());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getHospitalSection(SPUtils.getInteger("hospitalId", 0));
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
     * Removes one member from the hospital. The body carries hospitalId and a doctorList array
     * holding a single entry with only the member's accountId. pos indexes
     * memberQueryBean.getRst(), so the main list's handler subtracts orgSize first. Success toasts
     * desc and reloads the chain.
     */
    public void leaveHospital(final int pos) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("hospitalId", SPUtils.getInteger("hospitalId", 0));

        DoctorList doctorList = new DoctorList();
        doctorList.setAccountId(memberQueryBean.getRst().get(pos).getAccountId());
        List<DoctorList> doctorLists = new ArrayList<>();
        doctorLists.add(doctorList);

        arrayMap.put("doctorList", doctorLists);

        String json = GsonUtil.parseMapToJson(arrayMap);
        Log.e("TAG", json);
        RequestBody body = RequestBody.create(JSON, json);
        mRetrofitService.leaveHospital(SPUtils.getString("token", ""), body)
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
                            MyToastUtil.show(bean.getDesc());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getHospitalSection(SPUtils.getInteger("hospitalId", 0));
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


    //成员查询
    public void getMemberQuery() {
        // Second step of the chain, called only from getHospitalSection's success handler, so
        // sectionBean is already set. It posts the same hospitalId body to the member endpoint,
        // then builds the main list from sectionBean's sections.
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("hospitalId", SPUtils.getInteger("hospitalId", 0));
        String json = GsonUtil.parseMapToJson(arrayMap);
        Log.e("TAG", json);
        RequestBody body = RequestBody.create(JSON, json);
        mRetrofitService.getMemberQuery(SPUtils.getString("token", ""), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MemberQueryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(MemberQueryBean bean) {
                        super.onNext(bean);
                        try {

                            memberQueryBean = bean;
                            final List<SectionBean.RstBean> rst = sectionBean.getRst();
                            final int size = rst.size();
                            // orgSize is updated together with the new adapter, so the swipe
                            // handler's split between sections and members matches the rows on
                            // screen.
                            orgSize = size;
                            // A new adapter replaces the old one on every load. It gets the
                            // section list and its size.
                            adaper = new MemberListAdaper(mContext, rst,size);
                            mMember_recycler_list.setAdapter(adaper);
                            adaper.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int pos) {
                                    // Only section rows open MemberShowActivity, with the
                                    // section's id and name, under request code 2; taps on rows at
                                    // or past size do nothing.
                                    if (pos<=size-1){
                                        Intent intent = new Intent(mContext, MemberShowActivity.class);
                                        intent.putExtra("orgId", rst.get(pos).getId());
                                        intent.putExtra("orgName", rst.get(pos).getOrgName());
                                        startActivityForResult(intent, 2);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                        // This call sits outside the try, so the second list still loads if
                        // building the main list threw, for example when sectionBean has no rst
                        // list.
                        getQueryMemberQuery();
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

    //搜索列表
    public void getQueryMemberQuery() {
        // Third step of the chain. It requests the member list again from the same endpoint and
        // rebuilds the second list from that response.
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("hospitalId", SPUtils.getInteger("hospitalId", 0));
        String json = GsonUtil.parseMapToJson(arrayMap);
        Log.e("TAG", json);
        RequestBody body = RequestBody.create(JSON, json);
        mRetrofitService.getMemberQuery(SPUtils.getString("token", ""), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MemberQueryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(MemberQueryBean bean) {
                        super.onNext(bean);
                        try {
                            // Each member is copied into a SectionBean.RstBean holding only name,
                            // title, image URL and accountId, the type QueryMemberListAdaper
                            // receives. A fresh list per response means old rows never linger, and
                            // an empty rst gives an empty list.
                            memBerList = new ArrayList<>();
                            for (int i = 0; i < bean.getRst().size(); i++) {
                                SectionBean.RstBean rstBean = new SectionBean.RstBean();
                                rstBean.setEmployeeName(bean.getRst().get(i).getEmployeeName());
                                rstBean.setTitleName(bean.getRst().get(i).getTitleName());
                                rstBean.setImgUrl(bean.getRst().get(i).getImgUrl());
                                rstBean.setAccountId(bean.getRst().get(i).getAccountId());
                                memBerList.add(rstBean);
                            }
                            queryAdaper = new QueryMemberListAdaper(mContext, memBerList, 0);
                            query_member_recycler_list.setAdapter(queryAdaper);

                            // The item click listener is empty, so taps on these rows do nothing;
                            // actions come only from the swipe menu.
                            queryAdaper.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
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


    /**
     * Right menu for the second list: join at index 0 and delete at index 1, matching the indexes
     * queryItemMenuClickListener tests.
     */
    SwipeMenuCreator querySwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.red))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(Density.dp2px(75))
                    .setText("删除")
                    .setTextColor(Utils.getResourceColor(R.color.white))
                    .setTextSize(Density.sp2px(6));
            SwipeMenuItem addItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.blue_app))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(Density.dp2px(75))
                    .setText("加入")
                    .setTextColor(Utils.getResourceColor(R.color.white))
                    .setTextSize(Density.sp2px(6));
            rightMenu.addMenuItem(addItem);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Media type for every JSON request body built here. As an instance field initializer it is
     * set when the activity object is constructed, before onCreate, so its place after the methods
     * does not matter.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    /**
     * Request codes 1 (build office), 2 (section details) and 3 (join team) all reload the chain,
     * but only on RESULT_OK; a cancelled return or any other code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    getHospitalSection(SPUtils.getInteger("hospitalId", 0));
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    getHospitalSection(SPUtils.getInteger("hospitalId", 0));
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {

                    getHospitalSection(SPUtils.getInteger("hospitalId", 0));
                }
                break;
        }
    }



    /**
     * Builder of the last rename dialog; each call to showCustomizeDialog replaces it.
     */
    private AlertDialog.Builder customizeDialog;

    /**
     * Rename dialog for the section at position. The field is prefilled with the current name,
     * with the cursor at the end, emoji blocked and length capped at 100 characters.
     */
    private void showCustomizeDialog(final int position) {
        customizeDialog = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rename, null);
        customizeDialog.setView(dialogView);
        final EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
        edit_text.setText(sectionBean.getRst().get(position).getOrgName());
        edit_text.setSelection(edit_text.getText().length());

        //限制Emoji表情
        edit_text.setFilters(new InputFilter[]{InputFilterUtil.emojiFilter, new InputFilter.LengthFilter(100)});

        dialogView.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改名字
                EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
                // A blank or whitespace-only name keeps the dialog open and shows a toast;
                // otherwise the trimmed name is sent.
                if (edit_text.getText() == null || edit_text.getText().toString() == null || "".equals(edit_text.getText().toString().trim())) {
                    MyToastUtil.show("请输入科室名称");
                } else {
                    rename(position,edit_text.getText().toString().trim());
                    // Dismissed right after the request starts, so the dialog closes before the
                    // server answers, and a failed rename leaves the old name in the list.
                    show.dismiss();
                }
            }
        });

        dialogView.findViewById(R.id.bt_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });
        customizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        show = customizeDialog.show();
    }

    /**
     * Disposing the composite cancels any pending request, so no response handler touches the
     * views of a destroyed activity. Any disposable added after this is disposed at once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }
}
