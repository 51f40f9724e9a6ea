/*
 * Shows the messages of one consultation and keeps them marked as read. onCreate binds the views,
 * reads patient and chat identifiers from the launching intent and builds a MessageDetailPresenter
 * from that intent. The presenter then calls the MessageDetailView methods here to fill the header
 * labels and the message list. Pulling down asks the presenter for history relative to the topmost
 * message, and the result is put in front of the adapter's list. The chat is marked read on entry
 * and again in onDestroy.
 */
package com.zalrotra.merit.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.HeadNoTextRefreshView;
import com.zalrotra.merit.R;
import com.zalrotra.merit.adapter.MessageDetailAdapter;
import com.zalrotra.merit.model.ResultImageBean;
import com.zalrotra.merit.presenter.ChatItemImpl;
import com.zalrotra.merit.presenter.MessageDetailPresenter;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.Utils;

import java.util.ArrayList;

public class MessageBeforeDetailActivity extends BaseStatisticsActivity implements PushImageView<ChatItemImpl>, MessageDetailView {

    public int REQUEST_PHOTO = 1;
    private RecyclerView mDetail_message_recycler;
    private TextView mDetail_chat_type;
    private TwinklingRefreshLayout mDetail_message_refresh;
    private TextView mDetail_astrict_text;
    private ChatItemImpl mImageItem;
    private ChatItemImpl mHeadItem;
    private MessageDetailAdapter adapter;
    private ArrayList<ChatItemImpl> detailBeenList;
    private MessageDetailPresenter mDetailPresenter;
    /**
     * Kept from onCreate so setPersonalDetails can read the same extras the presenter was built
     * with.
     */
    private Intent intent;
    private String patientName;//姓名
    private int patientId;//id
    private int chatType;//获取消息类型
    private String patientImg;//头像
    private int doctorId;
    private LinearLayoutManager mLayoutManager;
    private int consultChatId;

    @Override
    public boolean isSetBarAlpha() {
        return false;
    }

    @Override
    public Object getPageName() {
        return "咨询";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_before_detail);
        // Views are bound first because the presenter calls setAstrictText and setChatTypeContent
        // back into this activity during setPersonalDetails, and those write into these views.
        bindViews();
        intent = getIntent();
        // Must be built before setPersonalDetails, which calls into mDetailPresenter; any later
        // and that call would hit a null field.
        mDetailPresenter = new MessageDetailPresenter(this, intent);//传入意图

        setPersonalDetails();//初始化各种数据

        setTopTitle();//设置头部名称
        setRefreshSetting();
        setRefreshListener();
        readChat(); //进入聊天界面即设置为已读
        mDetailPresenter.setHistoryMessage();//获取历史记录并显示
    }

    private void setPersonalDetails() {
        String name = intent.getStringExtra("patient_name");
        // A null or empty name falls back to the patient_no_name string resource; otherwise
        // surrounding spaces are trimmed, so " A " is shown as "A".
        if (TextUtils.isEmpty(name)) {
            patientName = Utils.getResourceString(R.string.patient_no_name);
        } else {
            patientName = name.trim();
        }
        // Missing int extras default to 0, and these zeros are then sent as they are in the read
        // and history requests.
        patientId = intent.getIntExtra("patient_id", 0);
        patientImg = intent.getStringExtra("patient_imag");
        chatType = intent.getIntExtra("patient_type", 0);
        consultChatId = intent.getIntExtra("patient_consultChatId", 0);
        // The logged-in account id saved in SPUtils, 0 when none is stored; it goes to the adapter
        // and to every read and history request.
        doctorId = SPUtils.getInteger("accountid", 0);
        mDetailPresenter.setAstrictText(); //设置咨询剩余时间
        mDetailPresenter.setChatTypeContent(); //设置咨询左上角显示
    }


    @Override
    public void setChatTypeContent(int isVisible, int id, int color, int resid) {
        mDetail_chat_type.setVisibility(isVisible);
        mDetail_chat_type.setText(id);
        mDetail_chat_type.setTextColor(color);
        mDetail_chat_type.setBackgroundResource(resid);
    }

    @Override
    public void setAstrictText(String text) {
        mDetail_astrict_text.setText(text);
    }

    @Override
    public void setAstrictTextColor(int color) {
        mDetail_astrict_text.setTextColor(color);
    }

    private void setTopTitle() {
        setHeadText(patientName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden using the content view's window token before
                // finishing, so it does not stay open over the previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MessageBeforeDetailActivity.this.findViewById(android.R.id.content).getWindowToken(), 0);
                finish();
            }
        });
    }

    private void readChat() {
        // The token comes from SPUtils and is an empty string when none is saved.
        mDetailPresenter.doctorReadPatient(SPUtils.getString("token", ""), doctorId, patientId, chatType, consultChatId);
    }


    @Override
    public void setListMessage(ArrayList<ChatItemImpl> msgList) {
        setDetail(msgList);
    }


    /*聊天内容*/
    private void setDetail(ArrayList<ChatItemImpl> msgList) {
        // The same list object is refilled rather than replaced, so the instance handed to the
        // adapter's constructor on the first call is the one that later calls change before
        // notifyDataSetChanged.
        if (detailBeenList == null) {
            detailBeenList = new ArrayList<>();
        } else {
            detailBeenList.clear();
        }
        detailBeenList.addAll(msgList);

        // The adapter, layout manager and animator are created only on the first call;
        // mLayoutManager is assigned only here, so getHistirySuccess relies on this having run
        // first.
        if (adapter == null) {
            adapter = new MessageDetailAdapter<>(this, false, detailBeenList, doctorId);
            //设置布局管理器
            mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mDetail_message_recycler.setLayoutManager(mLayoutManager);
            //设置适配器
            mDetail_message_recycler.setAdapter(adapter);
            // Jumps to the newest, last message; with 5 messages this scrolls to position 4.
            mDetail_message_recycler.scrollToPosition(adapter.getItemCount() - 1);
            SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
            // With change animations off, notifyDataSetChanged redraws rows without the default
            // cross-fade.
            itemAnimator.setSupportsChangeAnimations(false);
            mDetail_message_recycler.setItemAnimator(itemAnimator);
            setItemClick();
        } else {
            adapter.notifyDataSetChanged();
        }
    }


/*聊天界面子项点击接口*/

    //子项点击
    private void setItemClick() {
        // All three handlers have empty bodies, so taps on an image, avatar or text do nothing on
        // this screen.
        adapter.setOnItemClickListener(new MessageDetailAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position) {
            }

            @Override
            public void onHeadClick(int position) {
            }

            @Override
            public void onTextClick(int position){
            }

        });
    }

/*刷新配置设置*/


    public void setRefreshSetting() {
        HeadNoTextRefreshView headRefreshView = new HeadNoTextRefreshView(this);//下拉头初始化
        mDetail_message_refresh.setHeaderView(headRefreshView);
        // Only pull-down is used, and it loads history; loading more at the bottom is turned off.
        mDetail_message_refresh.setEnableLoadmore(false); //禁止上拉加载
    }

    public void setRefreshListener() {
        mDetail_message_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The first adapter item's chat id is passed as the chatId argument. With an empty
                // list, 0 is sent in its place.
                if (adapter.getItemCount() > 0) {
                    ChatItemImpl bean = adapter.getItem(0);
                    //通过adapter获取最上层消息的ID
                    int chatId = bean.getChatId();
                    Log.d("TAG", "chatId.." + chatId);
                    mDetailPresenter.getChatHistory(SPUtils.getString("token", ""), doctorId, patientId, chatType, chatId, consultChatId);
                } else {
                    mDetailPresenter.getChatHistory(SPUtils.getString("token", ""), doctorId, patientId, chatType, 0, consultChatId);
                }
            }
        });
    }

    @Override
    public void getHistirySuccess(ArrayList<ChatItemImpl> detailBean) {
        // The refresh indicator is stopped first on both the success and failure paths.
        mDetail_message_refresh.finishRefreshing();
        // New history goes in front of the existing items.
        adapter.getList().addAll(0, detailBean);
        //适配器根据指定item滑动的
        mLayoutManager.scrollToPositionWithOffset(detailBean.size(), 0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getHistiryFail() {
        mDetail_message_refresh.finishRefreshing();
    }

    /*绑定控件*/
    private void bindViews() {
        mDetail_astrict_text = findViewById(R.id.patient_detail_time);
        mDetail_chat_type = findViewById(R.id.patient_detail_type);
        mDetail_message_refresh = findViewById(R.id.case_layout_refresh);
        mDetail_message_recycler = findViewById(R.id.case_layout_recycler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TAG", "onDestroy");
        // The presenter is only cleaned up if onCreate got far enough to create it. readChat then
        // marks the chat read again with the same ids as on entry.
        if (mDetailPresenter != null) {
            mDetailPresenter.onDestory();
        }
        readChat();
    }

    /**
     * These push, post, remove and new-chat callbacks have empty bodies, so those results have no
     * effect on this screen.
     */
    @Override
    public void removeChatSuccess(int position) {
    }

    @Override
    public void removeChatFail(String msg) {
    }

    @Override
    public void postSuccess(ResultImageBean msg, ChatItemImpl detailBean) {
    }

    @Override
    public void postFail(ChatItemImpl detailBean) {
    }

    @Override
    public void pushImageSuccess(ChatItemImpl detailBean) {

    }

    @Override
    public void pushImageFail(ChatItemImpl detailBean, String msg) {

    }

    @Override
    public void pushTextSuccess(ChatItemImpl unreadBean) {

    }

    @Override
    public void pushTextFail(ChatItemImpl unreadBean, String msg) {

    }

    @Override
    public void getNewChatSuccess(ArrayList<ChatItemImpl> msgList) {

    }
}
