/*
 * Shows the conversations held before service starts on a pull-to-refresh list, with a header for
 * the user's name and confirmed income. onCreate binds the views, creates MessageListPresenter
 * with this screen as its view, reads token, doctorId and name from preferences, and then starts a
 * refresh. The refresh listener calls getUnreadChatEvent, which asks the presenter for data.
 * Results come back through the MessageBeforeView callbacks, which end the refresh animation and
 * fill the list. Tapping a row opens HistoryChatActivity with that row's details as extras. A
 * ResultBean posted on EventBus starts another refresh.
 */
package com.zalrotra.merit.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingFootView;
import com.lcodecore.tkrefreshlayout.header.HeadRefreshView;
import com.zalrotra.merit.R;
import com.zalrotra.merit.adapter.MessageListAdapter;
import com.zalrotra.merit.model.ChatListBean;
import com.zalrotra.merit.model.MessageListBean;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.presenter.MessageListPresenter;
import com.zalrotra.merit.util.Constant;
import com.zalrotra.merit.util.SPUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务前聊天
 */
public class MessageBeforeActivity extends BaseStatisticsActivity implements MessageBeforeView {

    private MessageListPresenter mPresenter;

    private SwipeRecyclerView mRecycler;
    private MessageListAdapter adapter;
    private String token;
    private int doctorId;
    private int page;
    private TwinklingRefreshLayout mRefresh;
    private TextView mName;
    private TextView mMoney;
    private String name;

    /**
     * Returns the string resource id itself, not the text.
     */
    @Override
    public Object getPageName() {
        return R.string.chat_message_before;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_before);
        bindViews();
        setHeadText(R.string.chat_message_before);
        mPresenter = new MessageListPresenter(this);
        setRefreshSetting();
        setRefreshListener();
        // setData must run before the refresh starts, because getUnreadChatEvent sends the token
        // and doctorId it reads. It also needs bindViews to have run first, for mName.
        setData();
        // Starts the first load by triggering the onRefresh listener set just above.
        mRefresh.startRefresh();
        EventBus.getDefault().register(this);

    }

    /**
     * 设置个人信息
     **/
    private void setData() {
        token = SPUtils.getString("token", "");
        // doctorId comes from the accountid preference, or 0 when it is unset.
        doctorId = SPUtils.getInteger("accountid", 0);
        name = SPUtils.getString("name", "");
        mName.setText(name);
    }

    /**
     * 设置刷新样式
     **/
    public void setRefreshSetting() {
        HeadRefreshView headRefreshView = new HeadRefreshView(mContext);
        mRefresh.setHeaderView(headRefreshView);
        LoadingFootView loadingView = new LoadingFootView(this);
        mRefresh.setBottomView(loadingView);
        // Load-more is turned off, so data normally arrives only through refresh.
        mRefresh.setEnableLoadmore(false);
    }

    /**
     * 刷新监听事件
     **/
    public void setRefreshListener() {
        mRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getUnreadChatEvent();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                getUnreadChatEventMore();
            }
        });
    }

    @Override
    public void getDataSuccess(ArrayList<MessageListBean> result) {
        // Both the refresh and load-more indicators are finished, whichever one started the
        // request.
        mRefresh.finishRefreshing();
        mRefresh.finishLoadmore();
        setAdapter(result);
    }

    @Override
    public void getDataFail(ArrayList<MessageListBean> result) {
        mRefresh.finishRefreshing();
        mRefresh.finishLoadmore();
        // A null result keeps the list as it was; a non-null one is shown the same way as a
        // success.
        if (result != null) {
            setAdapter(result);
        }
    }

    /**
     * The first call builds the adapter, layout manager and animator and wires the clicks. Later
     * calls do not hand result to the adapter; they only call notifyDataSetChanged on it.
     */
    private void setAdapter(ArrayList<MessageListBean> result) {
        if (adapter == null) {
            adapter = new MessageListAdapter(mContext, result, false);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecycler.setLayoutManager(mLayoutManager);
            SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
            // Turns off the cross-fade that DefaultItemAnimator plays when a row changes.
            itemAnimator.setSupportsChangeAnimations(false);
            mRecycler.setItemAnimator(itemAnimator);
            mRecycler.setAdapter(adapter);
            setItemClick();
        } else
            adapter.notifyDataSetChanged();
    }

    private void setItemClick() {
        adapter.setOnItemClickListener(new MessageListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                MessageListBean item = adapter.getItem(position);
                Intent mIntent = new Intent(mContext, HistoryChatActivity.class);
                int patientId = item.getPatientAccountId();
                String name = item.getPatientName();
                String imagePath = item.getPatientImgUrl();
                int chatType = item.getChatType();
                int consultChatId = item.getConsultChatId();
                boolean canChat = item.isCanChat();
                String visitType = item.getVisitType();
                int startChat = item.getIsStartCountdown();
                long remainTime = item.getRemainTime();
                int residueDegree = item.getResidueDegree();
                List<ChatListBean> mInputMessages = item.getChatList();
                // Each value is stored under its own key, and any reader must use these exact
                // strings.
                mIntent.putExtra("patient_name", name);
                mIntent.putExtra("patient_id", patientId);
                mIntent.putExtra("patient_imag", imagePath);
                mIntent.putExtra("patient_type", chatType);
                mIntent.putExtra("patienr_can_chat", canChat);
                mIntent.putExtra("patienr_visit_type", visitType);
                mIntent.putExtra("patienr_start_chat", startChat);
                mIntent.putExtra("patienr_remain_time", remainTime);
                mIntent.putExtra("patienr_residue_degree", residueDegree);
                mIntent.putExtra("patient_consultChatId", consultChatId);
                // The raw ArrayList cast compiles for any list, but it throws ClassCastException
                // at run time if getChatList returns another List type.
                mIntent.putParcelableArrayListExtra("patient_list_message", (ArrayList) mInputMessages);
                // Uses request code 1. onActivityResult only calls super, so the returned result
                // is not used here.
                startActivityForResult(mIntent, 1);

            }
        });
    }

    @Override
    public void getUnreadChatEvent() {
        // A refresh resets page to Constant.PAGE and passes 1000 where load-more passes
        // Constant.LIST_NUMBER.
        page = Constant.PAGE;
        mPresenter.getBeforeReadChat(token, doctorId, page, 1000);
    }

    public void getUnreadChatEventMore() {
        // page is raised before the call, so the first load-more after a refresh asks for
        // Constant.PAGE + 1.
        page++;
        mPresenter.getBeforeReadChatMore(token, doctorId, page, Constant.LIST_NUMBER);
    }

    /**
     * The position argument is ignored, and the whole list is redrawn.
     */
    @Override
    public void notifyDataSetChanged(int position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setDoctorMoney(double money) {
        // money is joined as a double, so 12.5 gives 确认收入：12.5元 and 100 gives 确认收入：100.0元.
        mMoney.setText("确认收入：" + money + "元");
    }

    private void bindViews() {
        mRefresh = (TwinklingRefreshLayout) findViewById(R.id.message_layout_refresh);
        mRecycler = (SwipeRecyclerView) findViewById(R.id.message_layout_recycler);
        // The header is inflated with no parent, so its root layout params are dropped; the params
        // below give it full width and wrapped height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.module_message_before_head, null);
        mName = (TextView) view.findViewById(R.id.message_before_name);
        mMoney = (TextView) view.findViewById(R.id.message_before_money);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // The header is added before any adapter is set.
        mRecycler.addHeaderView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so EventBus stops delivering events to a
        // closed screen.
        EventBus.getDefault().unregister(this);
        if (mPresenter != null)
            mPresenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any ResultBean posted on EventBus triggers a fresh load on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startChatRefresh(ResultBean resultBean) {
        mRefresh.startRefresh();
    }
}
