/*
 * Shows a past consult conversation. onCreate binds the views, sets a refresh header with
 * load-more disabled, reads the patient and consult ids from the intent, and asks a ChatPresenter
 * for the history. The presenter calls back setAdapter with the messages; setAdapter builds the
 * list, scrolls it to the last item and opens PhotoActivity when an image is tapped. onDestroy
 * passes the same ids to the presenter's doctorReadPatient. The other ChatView callbacks do
 * nothing here.
 */
package com.zalrotra.merit.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.HeadRefreshView;
import com.zalrotra.merit.R;
import com.zalrotra.merit.adapter.MessageDetailAdapter;
import com.zalrotra.merit.presenter.ChatItemImpl;
import com.zalrotra.merit.presenter.ChatPresenter;
import com.zalrotra.merit.util.SPUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;

/**
 * 历史聊天记录
 */
public class HistoryChatActivity extends BaseStatisticsActivity implements ChatView {
    private SwipeRecyclerView mRecycler;
    private TwinklingRefreshLayout mRefresh;
    private MessageDetailAdapter messageDetailAdapter;
    private ChatPresenter chatPresenter;
    /**
     * Read from the intent in onCreate and kept so that onDestroy can pass them to
     * doctorReadPatient.
     */
    private int patientId, consultChatId;
    /**
     * The same list that is handed to the adapter, so an image click's position indexes it
     * directly.
     */
    private ArrayList<ChatItemImpl> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        bindViews();
        setHeadText(R.string.chat_message_before);
        setRefreshSetting();
        setRefreshListener();
        // The refresh listener finishes at once, so this only runs the header animation; the
        // messages come from the presenter.
        mRefresh.startRefresh();

        Intent intent = getIntent();
        intent.getStringExtra("patient_name");
        patientId = intent.getIntExtra("patient_id", 0);
        intent.getStringExtra("patient_imag");
        // Defaults to 0 when the extra is absent, and is passed straight to getChatHistory.
        int type = intent.getIntExtra("patient_type", 0);
        consultChatId = intent.getIntExtra("patient_consultChatId", 0);
        int doctorId = SPUtils.getInteger("accountid", 0);
        chatPresenter = new ChatPresenter(HistoryChatActivity.this);
        chatPresenter.getChatHistory(SPUtils.getString("token", ""), doctorId, patientId, type, 0, consultChatId);
    }

    @Override
    public Object getPageName() {
        return R.string.chat_message_before;
    }

    public void setRefreshSetting() {
        HeadRefreshView headRefreshView = new HeadRefreshView(mContext);
        mRefresh.setHeaderView(headRefreshView);
        mRefresh.setEnableLoadmore(false);
    }

    public void setRefreshListener() {
        //设置监听
        mRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Finishing right away means pulling down never reloads the history.
                mRefresh.finishRefreshing();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);

            }
        });
    }

    private void bindViews() {
        mRefresh = (TwinklingRefreshLayout) findViewById(R.id.message_layout_refresh);
        mRecycler = (SwipeRecyclerView) findViewById(R.id.message_layout_recycler);
    }

    @Override
    public void setAdapter(ArrayList<ChatItemImpl> list) {
        mList = list;
        messageDetailAdapter = new MessageDetailAdapter(HistoryChatActivity.this, false, list, SPUtils.getInteger("accountid", 0));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(mLayoutManager);
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        mRecycler.setItemAnimator(itemAnimator);
        mRecycler.setAdapter(messageDetailAdapter);
        mRecycler.scrollToPosition(list.size() - 1);
        setItemClick();
    }

    private void setItemClick() {
        messageDetailAdapter.setOnItemClickListener(new MessageDetailAdapter.OnItemClickListener() {

            @Override
            public void onTextClick(int position) {
            }

            @Override
            public void onImageClick(int position) {
                Intent intent = new Intent(HistoryChatActivity.this, PhotoActivity.class);
                // The tapped message's content is passed as the "chatImage" extra for
                // PhotoActivity to display.
                intent.putExtra("chatImage", mList.get(position).getContent());
                startActivity(intent);
            }

            @Override
            public void onHeadClick(int position) {

            }
        });
    }

    @Override
    public void setReceiver(ChatItemImpl item, int senderId) {

    }

    @Override
    public void planImagePath(String path) {

    }

    @Override
    public void removeChatSuccess(int position) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy() and uses the same patient and consult ids as the history
        // request, plus a fixed 2.
        chatPresenter.doctorReadPatient(SPUtils.getString("token", ""), SPUtils.getInteger("accountid", 0), patientId, 2, consultChatId);
    }
}
