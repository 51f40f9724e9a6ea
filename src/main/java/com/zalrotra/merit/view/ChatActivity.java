/*
 * Runs one doctor-patient chat screen. It reads the patient, session and limit values from the
 * launching Intent, shows a chat-type badge and a remaining-time or remaining-count label, and
 * asks the presenter for history from the refresh layout's callback. The ChatView methods fill the
 * list, send an image path over the socket and mark withdrawn messages. Outgoing messages go
 * through the shared WsManager. Incoming ones arrive as EventBus events on the main thread and can
 * lower the remaining count. The EventBus and WsManager registrations made in onCreate are undone
 * in onDestroy, which also cancels the countdown timers.
 */
package com.zalrotra.merit.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.HeadRefreshView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalrotra.merit.R;
import com.zalrotra.merit.adapter.ChatAdapter;
import com.zalrotra.merit.adapter.MessageDetailAdapter;
import com.zalrotra.merit.glide.GlideRoundTransform;
import com.zalrotra.merit.model.ChatItem;
import com.zalrotra.merit.model.ImagePath;
import com.zalrotra.merit.presenter.ChatItemImpl;
import com.zalrotra.merit.presenter.ChatPresenter;
import com.zalrotra.merit.presenter.ChatPresenterImpl;
import com.zalrotra.merit.presenter.ICallback;
import com.zalrotra.merit.presenter.WsManager;
import com.zalrotra.merit.util.InputFilterUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.TimeUtils;
import com.zalrotra.merit.util.Utils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天Activity
 */
public class ChatActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener, ChatView, ChatAdapter.OnImageItemClickListener {
    /**
     * The list last passed to setAdapter; image clicks index into it with adapter positions.
     */
    private ArrayList<ChatItemImpl> mList;
    /**
     * Style applied to the gallery picker.
     */
    private int themeId = R.style.picture_default_style;
    private TwinklingRefreshLayout mRefresh;
    private EditText mEtMsg;
    private Button mBtnSend;
    /**
     * Stops a second picker from opening: a tap clears it, and onActivityResult sets it again for
     * any result, including a cancel.
     */
    private boolean isPhoto = true;
    /**
     * Created on the first setAdapter call and null before that, which onEvent checks before
     * adding a message.
     */
    public MessageDetailAdapter messageDetailAdapter;
    public SwipeRecyclerView mRecycler;

    private ChatPresenterImpl mChatPresenter;//视图指导器
    /**
     * The signed-in account id from preferences, sent with each history request.
     */
    private int doctorId;
    private int patientId;
    private int chatType;//类型
    private int consultChatId;//会话编号
    private TextView back_header_txt;
    TextView mMessage_list_name_type;
    //剩余次数和时间状态
    TextView mMessage_list_restrict;
    private long begintime;//开始计时时间戳
    /**
     * Held in seconds: 600 becomes 600,000 ms when the label is built.
     */
    private int residueduration;//给定的时间长度，需乘1000
    /**
     * Lowered by onEvent for each message whose reduce-time flag is 1.
     */
    private int residueDegree;//剩余次数
    private String visitType;//访问类型
    private int isStartCountdown;//启动倒计时  0不要 1要
    private int visitisvalid;//是否有效 0无效 1有效
    /**
     * The most recent timer started by setRestrictText; onEvent cancels it when the count reaches
     * zero.
     */
    CountDownTimer countDownTimer;
    /**
     * Timers keyed by the label's hashCode, so a second put for the same label replaces the
     * earlier entry; cancelAllTimers walks this map.
     */
    private SparseArray<CountDownTimer> countDownMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Views must be bound first, because the refresh setup and the label code below use
        // mRefresh and the header views.
        bindViews();

        // Created before setRestrictText, which stores any timer it starts here.
        countDownMap = new SparseArray<>();

        setRefreshSetting();
        setRefreshListener();

        // Set the loading state when the activity is first created
        mRefresh.startRefresh();

        //intent传值
        Intent intent = getIntent();
        String name = intent.getStringExtra("patient_name");
        back_header_txt.setText(name);
        // Missing int extras read as 0. A missing visitisvalid therefore shows the ended label in
        // red, and a missing patient_type hides the badge.
        patientId = intent.getIntExtra("patient_id", 0);
        begintime = intent.getLongExtra("begintime", 0);
        residueduration = intent.getIntExtra("residueduration", 0);
        isStartCountdown = intent.getIntExtra("patienr_start_chat", 0);
        residueDegree = intent.getIntExtra("patienr_residue_degree", 0);
        visitType = intent.getStringExtra("patienr_visit_type");
        visitisvalid = intent.getIntExtra("visitisvalid", 0);
        intent.getStringExtra("patient_imag");
        chatType = intent.getIntExtra("patient_type", 0);
        consultChatId = intent.getIntExtra("patient_consultChatId", 0);

        // Both this id and the ids read above go into every history request.
        doctorId = SPUtils.getInteger("accountid", 0);
        mChatPresenter = new ChatPresenter(this);
        // Gives the socket manager this screen; onDestroy sets it back to null.
        WsManager.getInstance().setIsChat(this);
        EventBus.getDefault().register(this);
        // These run last because they read the fields filled from the Intent above.
        setChatTypeText();
        setRestrictText();
    }

    /**
     * Picks the limit label from visitisvalid, visitType and isStartCountdown. An invalid visit
     * shows the ended text in red. "时间" shows the time left, "次数" the count left and "时间/次数" both.
     * Any other type hides the label.
     */
    private void setRestrictText() {
        //限制的倒计时
        mMessage_list_restrict.setVisibility(View.VISIBLE);
        if (visitisvalid == 0) {//无效
            mMessage_list_restrict.setText("结束");
            mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
        } else {//有效
            mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.android_text));
            if (TextUtils.equals("时间", visitType)) {
                mMessage_list_restrict.setVisibility(View.VISIBLE);
                long timer;
                if (isStartCountdown == 0) {//不启动倒计时
                    //不启动倒计时,时间为0则显示结束，否则显示剩余xx
                    timer = residueduration * 1000L;
                    if (timer == 0) {
                        mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                        mMessage_list_restrict.setText("结束");
                    } else {
                        mMessage_list_restrict.setText("剩余" + TimeUtils.formatDuring(timer));
                    }
                } else {//启动了倒计时//判断时间，若没到则倒计时，若到就不可用
                    //获取现在的时间戳
                    long currentTime = TimeUtils.getWebsiteDatetime();
                    //给定的时长
                    timer = residueduration * 1000L;
                    //剩余时长
                    long time = timer - (currentTime - begintime);
                    // Remaining time is the given length minus the time elapsed since begintime.
                    // For example, 600,000 minus (1,200,000 − 1,000,000) leaves 400,000, which is
                    // then counted down.
                    Log.d("TAG", "startitem..time" + time);
                    // 刚刚开始的会话，time取begintime
                    if (getIntent().getBooleanExtra("StartChatActivity", false)) {
                        time = begintime;
                    }
                    if (time > 0) {
                        // Ticks every 1000 ms, rewriting the label each time; onFinish switches it
                        // to the ended text in red.
                        countDownTimer = new CountDownTimer(time, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mMessage_list_restrict.setText("剩余" + TimeUtils.formatDuring(millisUntilFinished));
                            }

                            @Override
                            public void onFinish() {
                                mMessage_list_restrict.setText("结束");
                                mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                            }
                        }.start();
                        // Stored so that cancelAllTimers can stop it when the screen is destroyed.
                        countDownMap.put(mMessage_list_restrict.hashCode(), countDownTimer);
                    } else {
                        //没有剩余时间
                        mMessage_list_restrict.setText("结束");
                        mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                    }
                }

            } else if (TextUtils.equals("次数", visitType)) {
                mMessage_list_restrict.setVisibility(View.VISIBLE);
                // The count text is not redrawn here after the first time; onEvent rewrites it as
                // messages arrive.
                mMessage_list_restrict.setText("剩余" + residueDegree + "次");
            } else if (TextUtils.equals("时间/次数", visitType)) {
                mMessage_list_restrict.setVisibility(View.VISIBLE);
                long timer;
                // The count at the start; the tick text reads residueDegree, which onEvent lowers.
                int mydegree = residueDegree;
                if (isStartCountdown == 0) {//不启动倒计时
                    //时间和次数都有剩余则显示剩余xx:xx:xx/x次，否则显示结束
                    timer = residueduration * 1000L;
                    // The session ends when either limit is used up. For example, 600 seconds with
                    // a count of 0 still shows the ended text.
                    if (timer == 0 || mydegree == 0) {
                        mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                        mMessage_list_restrict.setText("结束");
                    } else {
                        mMessage_list_restrict.setText("剩余" + TimeUtils.formatDuring(timer) + "/" + mydegree + "次");
                    }
                } else {//启动了倒计时
                    //获取现在的时间戳
                    long currentTime = TimeUtils.getWebsiteDatetime();
                    //给定的时长
                    timer = residueduration * 1000L;
                    //剩余时长
                    long time = timer - (currentTime - begintime);
                    Log.d("TAG", "startitem..time" + time);
                    if (getIntent().getBooleanExtra("StartChatActivity", false)) {
                        time = begintime;
                    }
                    if (time > 0) {
                        countDownTimer = new CountDownTimer(time, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Reads the residueDegree field on each tick, so decrements made
                                // by onEvent show up at the next tick.
                                mMessage_list_restrict.setText("剩余" + TimeUtils.formatDuring(millisUntilFinished) + "/" + residueDegree + "次");
                            }

                            @Override
                            public void onFinish() {
                                mMessage_list_restrict.setText("结束");
                                mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                            }
                        }.start();
                        countDownMap.put(mMessage_list_restrict.hashCode(), countDownTimer);
                    } else {//时间到了
                        mMessage_list_restrict.setText("结束");
                        mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                    }
                    // A zero count overrides whatever the time branch set and stops the timer it
                    // may have started. For example, 400,000 ms left with 0 turns still shows the
                    // ended text.
                    if (mydegree == 0) {
                        mMessage_list_restrict.setText("结束");
                        mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                }
            } else {
                // INVISIBLE keeps the label's space in the layout, so the header does not shift.
                mMessage_list_restrict.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Pull-down refresh only: load-more is turned off, so onLoadMore below is not the path for
     * fetching history.
     */
    public void setRefreshSetting() {
        HeadRefreshView headRefreshView = new HeadRefreshView(this);
        mRefresh.setHeaderView(headRefreshView);
        mRefresh.setEnableLoadmore(false);
    }

    public void setRefreshListener() {
        mRefresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Fetches the history with the stored token, both ids, the chat type, 0 and the
                // session id. The spinner started in onCreate is stopped in setAdapter.
                mChatPresenter.getChatHistory(SPUtils.getString("token", ""),
                        doctorId, patientId, chatType, 0, consultChatId);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
            }
        });
    }

    private void bindViews() {
        mMessage_list_name_type = findViewById(R.id.message_list_name_type);
        mMessage_list_restrict = findViewById(R.id.message_list_restrict);

        ImageView iv_pic = findViewById(R.id.iv_pic);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a picker is open, isPhoto is false, so further taps on either button do
                // nothing.
                if (isPhoto) {
                    isPhoto = false;
                    selectPhoto();
                }
            }
        });

        ImageView iv_camera = findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoto) {
                    isPhoto = false;
                    setCamera();
                }
            }
        });

        ImageView back_header_back = findViewById(R.id.back_header_back);
        back_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKeyBoard();
                finish();
            }
        });

        back_header_txt = findViewById(R.id.back_header_txt);

        mEtMsg = findViewById(R.id.et_msg);
        //禁止表情输入
        mEtMsg.setFilters(new InputFilter[]{InputFilterUtil.emojiFilter, new InputFilter.LengthFilter(100)});
        String msg = mEtMsg.getText().toString().trim();

        mBtnSend = findViewById(R.id.btn_send);

        // The field starts empty, so Send stays disabled until afterTextChanged sees some text.
        if (TextUtils.isEmpty(msg)) {
            mBtnSend.setEnabled(false);
        }

        mBtnSend.setOnClickListener(this);
        mRefresh = (TwinklingRefreshLayout) findViewById(R.id.message_layout_refresh);
        mRecycler = (SwipeRecyclerView) findViewById(R.id.message_layout_recycler);
        // Added after mBtnSend is bound, because afterTextChanged toggles that button.
        mEtMsg.addTextChangedListener(this);
    }

    /**
     * Types 1 and 2 get blue text and background, and type 3 gets green. Any other value hides the
     * badge, with INVISIBLE keeping its space.
     */
    private void setChatTypeText() {
        //类型
        if (chatType == 1) {
            mMessage_list_name_type.setText(R.string.message_chat_type_one);
            mMessage_list_name_type.setTextColor(Utils.getResourceColor(R.color.module_item_main_blue));
            mMessage_list_name_type.setBackgroundResource(R.drawable.module_patient_type_round_blue);
        } else if (chatType == 2) {
            mMessage_list_name_type.setText(R.string.message_chat_type_two);
            mMessage_list_name_type.setTextColor(Utils.getResourceColor(R.color.module_item_main_blue));
            mMessage_list_name_type.setBackgroundResource(R.drawable.module_patient_type_round_blue);
        } else if (chatType == 3) {
            mMessage_list_name_type.setText(R.string.message_chat_type_three);
            mMessage_list_name_type.setTextColor(Utils.getResourceColor(R.color.module_item_main_green));
            mMessage_list_name_type.setBackgroundResource(R.drawable.module_patient_type_round_green);
        } else {
            mMessage_list_name_type.setVisibility(View.INVISIBLE);
            mMessage_list_name_type.setTextColor(Utils.getResourceColor(R.color.module_item_main_blue));
            mMessage_list_name_type.setBackgroundResource(R.drawable.module_patient_type_round_blue);
        }
    }

    /**
     * 选择图片
     */
    private void selectPhoto() {
        // A single image from the gallery, compressed and not cropped. The result comes back to
        // onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(themeId)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .minimumCompressSize(100)
                .cropCompressQuality(90)
                .glideOverride(160, 160)
                .previewEggs(true)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 拍摄
     */
    private void setCamera() {
        // Uses the same request code as the gallery, so both image sources go through the same
        // branch of onActivityResult.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(false)
                .compress(true)
                .minimumCompressSize(100)
                .cropCompressQuality(90)
                .freeStyleCropEnabled(true)
                .withAspectRatio(1, 1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 发送文字
     */
    private void send() {
        // The text is read before clearing. Clearing fires afterTextChanged, which disables Send
        // again.
        String msg = mEtMsg.getText().toString();
        mEtMsg.getText().clear();

        // Content type 1 marks a text message; planImagePath builds the same item with 2 and the
        // image path as content.
        ChatItem chatItem = new ChatItem(0, 0, "P", "D", 2, patientId,
                SPUtils.getInteger("accountid", 0), msg, 1, SPUtils.getString("name", ""),
                SPUtils.getString("doctor_icon", ""), TimeUtils.getNowString(), consultChatId, 1);
        WsManager.getInstance().sendReq(chatItem, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                ChatItemImpl detailBean = (ChatItemImpl) o;
                detailBean.getMessageStatus();
                ChatItemImpl.MessageStatus status = ChatItemImpl.MessageStatus.SEND_SUCCEED;
            }

            @Override
            public void onFail(String msg) {
                // The field was cleared on sending: the unsent text goes back in, before anything
                // typed since.
                mEtMsg.getText().insert(0, chatItem.getContent());
                // The failure message from the socket layer is shown as a toast.
                MyToastUtil.show(msg);
            }
        });
    }

    /**
     * 聊天适配器
     *
     * @param list 聊天item列表
     */
    @Override
    public void setAdapter(ArrayList<ChatItemImpl> list) {
        // The first call builds the adapter, the vertical layout and the animator, and scrolls to
        // the last message. Later calls only finish the refresh and notify that adapter, while
        // mList is replaced by the new list that onImageClick reads.
        this.mList = list;
        if (messageDetailAdapter == null) {
            mRefresh.finishRefreshing();
            messageDetailAdapter = new MessageDetailAdapter(this,
                    false, list, SPUtils.getInteger("accountid", 0));
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecycler.setLayoutManager(mLayoutManager);
            SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
            // Change animations are turned off, so notifyItemChanged in removeChatSuccess redraws
            // the row without a cross-fade flicker.
            itemAnimator.setSupportsChangeAnimations(false);
            mRecycler.setItemAnimator(itemAnimator);
            mRecycler.setAdapter(messageDetailAdapter);
            mRecycler.scrollToPosition(list.size() - 1);
            setItemClick();
            messageDetailAdapter.setOnChatRemoveListener(new MessageDetailAdapter.OnChatRemoveListener() {
                @Override
                public void onChatRemove(int position) {
                    // Turns the adapter position into a chat id for the request, and passes the
                    // position along so the same row can be updated on success.
                    mChatPresenter.removeChat(SPUtils.getString("token", ""),
                            messageDetailAdapter.getItem(position).getChatId(), chatType, position);
                }
            });
        } else {
            mRefresh.finishRefreshing();
            messageDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 聊天item的点击事件
     */
    private void setItemClick() {
        messageDetailAdapter.setOnItemClickListener(new MessageDetailAdapter.OnItemClickListener() {
            @Override
            public void onTextClick(int position) {

            }

            @Override
            public void onImageClick(int position) {
                // For an image message, the item's content is the image reference that
                // PhotoActivity receives as chatImage.
                Intent intent = new Intent(ChatActivity.this, PhotoActivity.class);
                intent.putExtra("chatImage", mList.get(position).getContent());
                startActivity(intent);
            }

            @Override
            public void onHeadClick(int position) {

            }
        });
    }

    /**
     * @param item 聊天item
     */
    @Override
    public void setReceiver(ChatItemImpl item, int senderId) {
        if (senderId == patientId) {

        }
    }

    /**
     * 发送图片消息
     *
     * @param path 图片路径
     */
    @Override
    public void planImagePath(String path) {
        ChatItem chatItem = new ChatItem(0, 0, "P", "D", 2,
                patientId, SPUtils.getInteger("accountid", 0),
                path, 2, SPUtils.getString("name", ""),
                SPUtils.getString("doctor_icon", ""), TimeUtils.getNowString(), consultChatId, 1);
        WsManager.getInstance().sendReq(chatItem, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                ChatItemImpl detailBean = (ChatItemImpl) o;
                detailBean.getMessageStatus();
                ChatItemImpl.MessageStatus status = ChatItemImpl.MessageStatus.SEND_SUCCEED;
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * The withdrawn message stays in place as a centred row.
     */
    @Override
    public void removeChatSuccess(int position) {
        // Looks the row up by the position given with the removal request, so the list must not
        // have shifted since then.
        ChatItemImpl item = messageDetailAdapter.getItem(position);
        item.setContentType(-1);
        item.setContent("你撤回了一条消息");
        messageDetailAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 监听EditText
     * @param s s文本
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Only a fully empty field disables Send here. Unlike the trimmed check in bindViews, a
        // field holding only spaces enables it.
        if (TextUtils.isEmpty(s.toString())) {
            mBtnSend.setEnabled(false);
        } else {
            mBtnSend.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        // The send button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.btn_send:
                send();
                break;
            default:
                break;
        }
    }

    @Override
    public void onImageItemClick(int position, List<ImagePath> imagePathList) {

    }

    /**
     * 获取所选图片的压缩路径并上传
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset before the result check, so a cancelled picker still lets the buttons work again.
        isPhoto = true;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                    // Takes only the first entry, which matches the single-selection mode, and
                    // uses its compressed file path.
                    LocalMedia media = resultList.get(0);
                    String path = media.getCompressPath();
                    RequestOptions options = new RequestOptions();
                    options.transform(new GlideRoundTransform())
                            .error(R.mipmap.head_doctor)
                            .dontAnimate()
                            .priority(Priority.HIGH);
                    // The presenter receives the local path of the compressed file.
                    mChatPresenter.postImage(path);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 聊天消息推送
     * @param chatItem 聊天item
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ChatItemImpl chatItem) {
        // Handles only messages sent by this patient or by the signed-in account; anything else is
        // dropped.
        if (chatItem.getSenderId() == patientId || chatItem.getSenderId() == SPUtils.getInteger("accountid", 0)) {
            // A flag of 1 uses up one turn. For example, a count going from 3 to 2 shows "剩余2次",
            // and reaching 0 ends the session and stops any running timer.
            if (chatItem.getReduceTime() == 1) {
                residueDegree--;
                if (residueDegree == 0) {
                    mMessage_list_restrict.setText("结束");
                    // 0xffff0000 is opaque red in ARGB.
                    mMessage_list_restrict.setTextColor(0xffff0000);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                } else {
                    mMessage_list_restrict.setText("剩余" + residueDegree + "次");
                }
            }
            // Before the first history load there is no adapter, so the message is not listed, but
            // the count above has already changed.
            if (messageDetailAdapter != null && messageDetailAdapter.messageList != null) {
                messageDetailAdapter.setAdd(chatItem, mRecycler);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the token, the account id, the patient id, 2 and the session id to the presenter
        // as the screen closes.
        mChatPresenter.doctorReadPatient(SPUtils.getString("token", ""), SPUtils.getInteger("accountid", 0),
                patientId, 2, consultChatId);
        // Unregistering from EventBus and detaching from WsManager stop pushed messages from
        // reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        WsManager.getInstance().setIsChat(null);
        cancelAllTimers();
    }

    /**
     * Hides the soft keyboard only when some view in the window has focus and a window token, and
     * does nothing otherwise.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 取消计时器
     */
    public void cancelAllTimers() {
        // The map can be null only if onCreate did not get as far as creating it.
        if (countDownMap == null) {
            return;
        }
        int length = countDownMap.size();
        // Walks the map by index with keyAt, which skips nothing because the loop does not change
        // the map.
        for (int i = 0; i < length; i++) {
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }
}
