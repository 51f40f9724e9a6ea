/*
 * Shows the doctor's unanswered consultations in a pull-to-refresh list and opens a patient detail
 * or chat screen from a row. On view creation it registers on EventBus and reads the account id.
 * It then starts a refresh whose listener asks MessageListPresenter for unread chats, and opens or
 * reconnects the WebSocket. The presenter answers through getDataSuccess or getDataFail, which
 * build the adapter once and afterwards only notify it. Later EventBus events either patch rows of
 * the adapter's list through the presenter or trigger a full reload, and onDestroy unregisters,
 * calls the presenter's onDestroy and cancels the adapter's timers.
 */
package com.zalrotra.merit.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.HeadRefreshView;
import com.zalrotra.merit.R;
import com.zalrotra.merit.adapter.MessageListAdapter;
import com.zalrotra.merit.base.BaseFragment;
import com.zalrotra.merit.model.ChatListBean;
import com.zalrotra.merit.model.ChatRefreshBean;
import com.zalrotra.merit.model.EventListBean;
import com.zalrotra.merit.model.MessageListBean;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.model.StartChatBean;
import com.zalrotra.merit.presenter.ChatItemImpl;
import com.zalrotra.merit.presenter.MessageListPresenter;
import com.zalrotra.merit.presenter.NetStatusReceiver;
import com.zalrotra.merit.presenter.WsManager;
import com.zalrotra.merit.util.DensityUtils;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.Utils;
import com.zalrotra.merit.view.ChatActivity;
import com.zalrotra.merit.view.MessageBeforeActivity;
import com.zalrotra.merit.view.MessageListView;
import com.zalrotra.merit.view.PatientDetailActivity;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultFragment extends BaseFragment implements View.OnClickListener, MessageListView {
    private ImageView mBack_header_right_img;
    private TwinklingRefreshLayout mRefresh;
    private SwipeRecyclerView mRecycler;
    private MessageListAdapter adapter;
    private MessageListPresenter mPresenter;
    /**
     * Read from shared preferences under "accountid", defaulting to 0 when absent, and sent with
     * every unread-chat request.
     */
    private int doctorId;
    private MessageListBean item;
    private NetStatusReceiver mNetworkStateReceiver;
    private ImageView mCostSet;
    /**
     * Tapping a swipe-menu item only closes that row's menu.
     */
    OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu();
        }
    };
    /**
     * Adds a single red "删除" item to the right menu of each row: full row height, 73 dp wide,
     * white text.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(Utils.getResourceColor(R.color.red))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(DensityUtils.dp2px(73))
                    .setText("删除")
                    .setTextColor(Utils.getResourceColor(R.color.white))
                    .setTextSize(DensityUtils.sp2px(6));
            rightMenu.addMenuItem(deleteItem);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching (false), because the fragment manager attaches the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_consult, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeadText(view, "咨询");
        mBack_header_right_img = (ImageView) view.findViewById(R.id.back_header_right_img);
        mBack_header_right_img.setImageResource(R.drawable.dt_course_normal);
        mBack_header_right_img.setVisibility(View.VISIBLE);
        mBack_header_right_img.setOnClickListener(this);
        mRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.message_layout_refresh);
        mRecycler = (SwipeRecyclerView) view.findViewById(R.id.message_layout_recycler);
        // Registered here and unregistered in onDestroy, so the subscriber methods below only run
        // between these two points.
        EventBus.getDefault().register(this);
        // Must be set before the refresh below, because setData sends it with the request.
        doctorId = SPUtils.getInteger("accountid", 0);
        mPresenter = new MessageListPresenter(this);
        setRefreshSetting();
        setRefreshListener();
        // Fires the listener installed just above, so the first load runs through setData; the
        // listener must be set before this call or the initial load would not start.
        mRefresh.startRefresh();
        Log.d("TAG", "oncreat");
        // First use creates the socket; an existing socket that is not open is reconnected, and an
        // open one is left as it is.
        if (WsManager.getInstance().getWebSocket() == null) {
            WsManager.getInstance().init();
        } else {
            if (!WsManager.getInstance().getWebSocket().isOpen()) {
                WsManager.getInstance().reconnect();
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_header_right_img:
                startActivity(new Intent(mContext, MessageBeforeActivity.class));
                break;
        }
    }

    public void setRefreshSetting() {
        HeadRefreshView headRefreshView = new HeadRefreshView(mContext);
        mRefresh.setHeaderView(headRefreshView);
        // Pull-up load-more is off; every refresh fetches the whole unread list at once.
        mRefresh.setEnableLoadmore(false);
    }

    public void setRefreshListener() {
        mRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Each pull-down reloads through the presenter, and the answer comes back in
                // getDataSuccess or getDataFail.
                setData();

            }


        });
    }

    private void setData() {
        //获取未回复的咨询内容
        mPresenter.getUnreadChat(SPUtils.getString("token", ""), doctorId);
    }

    @Override
    public void getDataSuccess(ArrayList<MessageListBean> list) {
        // The refresh spinner is stopped on both the success and failure paths before the list is
        // shown.
        mRefresh.finishRefreshing();
        Log.d("TAG", "list...aasd");
        setAdapter(list);
    }

    @Override
    public void getDataFail(ArrayList<MessageListBean> list) {
        mRefresh.finishRefreshing();
        // The failure path still displays whatever list the presenter passes back.
        setAdapter(list);
    }

    /**
     * The first call builds the adapter around this list and wires the recycler and click
     * listeners; later calls ignore the argument and only call notifyDataSetChanged. Updates
     * therefore appear only if they land in the list object the adapter was built with.
     */
    private void setAdapter(final ArrayList<MessageListBean> list) {
        if (adapter == null) {
            adapter = new MessageListAdapter(mContext, list, false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecycler.setLayoutManager(mLayoutManager);
            SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
            // Change animations are off so that in-place row updates through notifyItemChanged
            // redraw without a cross-fade.
            itemAnimator.setSupportsChangeAnimations(false);
            mRecycler.setItemAnimator(itemAnimator);
            mRecycler.setAdapter(adapter);
            // Click listeners are attached once and capture the first list passed in.
            setItemClick(list);
            setHeadClick();

        } else {
            adapter.notifyDataSetChanged();

        }
    }

    private void setHeadClick() {
        adapter.setOnHeadItemClickListener(new MessageListAdapter.OnHeadItemClickListener() {
            @Override
            public void onHeadClick(int position) {
                // A tap on a row's head area always opens PatientDetailActivity, with the
                // hide-button flag set to true plus id, name, image, chat type and consult id.
                MessageListBean item = adapter.getItem(position);
                int id = item.getPatientAccountId();
                String name = item.getPatientName();
                String accessUrl = item.getPatientImgUrl();
                startActivity(new Intent(mContext, PatientDetailActivity.class).putExtra("patient_detail_not_show_button", true)
                        .putExtra("patient_id", id).putExtra("patient_name", name).putExtra("patient_imag", accessUrl)
                        .putExtra("patient_type", item.getChatType()).putExtra("patient_consultChatId", item.getConsultChatId()));
            }
        });
    }

    private void setItemClick(final ArrayList<MessageListBean> list) {
        adapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                MessageListBean item = adapter.getItem(position);
                Intent intent;
                // When isConsult is 0, PatientDetailActivity opens; any other value opens
                // ChatActivity. Both get the same extras.
                if (list.get(position).getIsConsult() == 0) {
                    intent = new Intent(mContext, PatientDetailActivity.class);
                } else {
                    intent = new Intent(mContext, ChatActivity.class);
                }
                int id = item.getPatientAccountId();
                String name = item.getPatientName();
                String imgUrl = item.getPatientImgUrl();
                int type = item.getChatType();
                int consultChatId = item.getConsultChatId();
                boolean canChat = item.isCanChat();
                String visitType = item.getVisitType();
                int isStartCountdown = item.getIsStartCountdown();
                long remainTime = item.getRemainTime();
                int residueDegree = item.getResidueDegree();
                List<ChatListBean> chatList = item.getChatList();

                intent.putExtra("visitisvalid", item.getVisitIsValid());
                intent.putExtra("residueduration", item.getResidueDuration());
                intent.putExtra("patient_name", name);
                intent.putExtra("patient_id", id);
                intent.putExtra("patient_imag", imgUrl);
                intent.putExtra("patient_type", type);
                intent.putExtra("begintime", item.getBeginTime());
                intent.putExtra("patienr_can_chat", canChat);
                intent.putExtra("patienr_visit_type", visitType);
                intent.putExtra("patienr_start_chat", isStartCountdown);
                intent.putExtra("patienr_remain_time", remainTime);
                intent.putExtra("patienr_residue_degree", residueDegree);
                intent.putExtra("patient_consultChatId", consultChatId);
                // The cast requires getChatList to return an ArrayList, or it throws a
                // ClassCastException here.
                intent.putParcelableArrayListExtra("patient_list_message", (ArrayList<? extends Parcelable>) chatList);
                startActivity(intent);
            }
        });
    }

    /**
     * Codes 20, 30 and 40 pass the adapter's list to the matching presenter update, and other
     * codes are ignored. EventBus also delivers every ChatItemImpl to onEvent(ChatItemImpl) below,
     * so each one triggers a full reload as well. Before the first list has arrived there is no
     * row to update: that list, still on its way, holds the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatItemImpl event) {
        if (adapter == null) return;
        if (event.getEvent() == 20) {
            mPresenter.setPushData(adapter.getList(), event);
        } else if (event.getEvent() == 30) {
            mPresenter.setRemovePushData(adapter.getList(), event);
        } else if (event.getEvent() == 40) {
            mPresenter.setFinishPushData(adapter.getList(), event);
        }

    }

    @Override
    public void getUnreadChatEvent() {
        // Uses the same token and doctorId as setData, but goes through the presenter's event path
        // instead of the pull-to-refresh flow.
        mPresenter.getUnreadChatEvent(SPUtils.getString("token", ""), doctorId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventListBean event) {
        // Detail updates are dropped until the first list has built the adapter.
        if (adapter == null) return;
        mPresenter.setDetailData(adapter.getList(), event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartChat(StartChatBean event) {
        if (adapter == null) return;
        // Unlike the other handlers, this one hands the presenter the adapter itself rather than
        // only its list.
        mPresenter.setStartChat(event, adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChat(ChatRefreshBean bean) {
        // Beans whose flag is false are ignored.
        if (bean.isChatRefresh()) {
            //刷新界面
            getUnreadChatEvent();
        }
    }

    @Override
    public void notifyDataSetChanged(int position) {
        // Redraws a single row; the adapter is dereferenced unchecked, so this must only be called
        // after the first list has arrived.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.d("TAG", "destory");
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (adapter != null) {
            // Stops the timers the adapter runs for its rows so that they stop firing once the
            // fragment is gone.
            adapter.cancelAllTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startChatRefresh(ResultBean resultBean) {
        // Any posted ResultBean triggers a full reload of unread chats.
        setData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatItemImpl chatItem) {
        setData();
    }


}
