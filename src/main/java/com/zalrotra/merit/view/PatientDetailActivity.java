/*
 * Shows a patient's case details before the doctor takes the consultation. onCreate binds views,
 * builds a PatientDetailPresenter and, with a progress indicator showing, asks it for patient info
 * by chat type and consult chat id. getInfoContent sets the header, hands the bean to the
 * presenter and shows or hides the start button. The PatientDetailView setters here receive a show
 * flag and content for each section. Tapping start asks the presenter to start the chat. Success
 * posts a StartChatBean event, opens ChatActivity with the incoming extras and finishes; failure,
 * or a case that is already taken, shows a dialog whose button closes the screen.
 */
package com.zalrotra.merit.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.adapter.PatientDetailAdapter;
import com.zalrotra.merit.model.ChatListBean;
import com.zalrotra.merit.model.PatientInfoBean;
import com.zalrotra.merit.model.StartChatBean;
import com.zalrotra.merit.presenter.PatientDetailPresenter;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PatientDetailActivity extends BaseStatisticsActivity implements PatientDetailView {

    private TextView mPatient_detail_type; //患者类型
    private TextView mPatient_detail_time; //时间限制
    private TextView mPatient_detail_describe; //门诊描述
    private TextView mPatient_detail_history; //就诊历史
    private RecyclerView mPatient_detail_img_list; //就诊图片
    private TextView mPatient_detail_money;
    private Button mPatient_detail_start_chat; //立即咨询
    private AlertDialog alertDialog;
    private PatientDetailAdapter adapter; //图片列表适配器

    /**
     * Read from patienr_remain_time (0 when absent) and forwarded unchanged as begintime when the
     * chat starts.
     */
    private long remainTime; //剩余多少时间
    private int residueDegree; //剩余多少份
    private boolean canChat; //能否开始聊天
    private String visitType;
    private int isStartCountdown; //有没有打开倒计时
    /**
     * When true, the start button is set to GONE once patient info arrives.
     */
    private boolean isNotShowButton; //是否不显示按钮
    private String headImg; //患者头像
    private PatientDetailPresenter mPresenter;
    private String patientName; //患者姓名
    private int patientId; //患者ID
    private int chatType;
    private int consultChatId;
    private int doctorId;
    private ArrayList<Parcelable> chatList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
        bindViews();
        setHeadText("聊天");
        mPresenter = new PatientDetailPresenter(this);
        setData();
        setStartChatListener();
    }

    @Override
    public Object getPageName() {
        return "聊天";
    }

    private void setData() {
        Intent intent = getIntent();
        // Keys must match exactly what the launching screen puts, including the patienr_ prefix; a
        // mismatch yields the default value without any error.
        isNotShowButton = intent.getBooleanExtra("patient_detail_not_show_button", false);
        patientId = intent.getIntExtra("patient_id", 0);
        chatType = intent.getIntExtra("patient_type", 0);
        consultChatId = intent.getIntExtra("patient_consultChatId", 0);
        patientName = intent.getStringExtra("patient_name");
        headImg = intent.getStringExtra("patient_imag");

        canChat = intent.getBooleanExtra("patienr_can_chat", false);
        visitType = intent.getStringExtra("patienr_visit_type");
        // Defaults to 1 when the extra is missing.
        isStartCountdown = intent.getIntExtra("patienr_start_chat", 1);
        remainTime = intent.getLongExtra("patienr_remain_time", 0L);
        residueDegree = intent.getIntExtra("patienr_residue_degree", 0);
        chatList = intent.getParcelableArrayListExtra("patient_list_message");
        doctorId = SPUtils.getInteger("accountid", 0);

        // The progress indicator stays until getInfoContent or getInfoDataFail dismisses it.
        showCustomProgress();
        mPresenter.getPatientInfo(chatType, consultChatId);
    }

    @Override
    public void getInfoContent(PatientInfoBean bean) {
        dismissCustomProgress();
        // This local shadows the field, so the header uses the server's name, or the
        // patient_no_name resource when it is empty, while the intent's name field stays
        // unchanged.
        String patientName = bean.getPatientName();
        if (TextUtils.isEmpty(patientName)) {
            patientName = Utils.getResourceString(R.string.patient_no_name);
        }
        setHeadText(patientName);
        mPresenter.setContentBean(bean);
        // Button visibility is decided only after info loads, not in onCreate.
        if (isNotShowButton) {
            mPatient_detail_start_chat.setVisibility(View.GONE);
        } else {
            mPatient_detail_start_chat.setVisibility(View.VISIBLE);
        }

        /*已被接诊*/
        if (bean.getIsCousult() == 1) {
            // Passing null makes startChatFail show its fixed "taken by someone else" message, and
            // confirming it closes this screen.
            startChatFail(null);
        }
    }

    /*患者类型*/
    @Override
    public void setType(boolean visit, boolean blue, String type) {
        // The colour is chosen whether or not the badge is shown. A hidden badge is INVISIBLE, so
        // it keeps its space, unlike description and history, which use GONE.
        if (blue) {
            mPatient_detail_type.setTextColor(Utils.getResourceColor(R.color.module_item_main_blue));
            mPatient_detail_type.setBackgroundResource(R.drawable.module_patient_type_round_blue);
        } else {
            mPatient_detail_type.setTextColor(Utils.getResourceColor(R.color.module_item_main_green));
            mPatient_detail_type.setBackgroundResource(R.drawable.module_patient_type_round_green);
        }
        if (visit) {
            mPatient_detail_type.setVisibility(View.VISIBLE);
            mPatient_detail_type.setText(type);
        } else {
            mPatient_detail_type.setVisibility(View.INVISIBLE);
        }
    }

    /*时间限制*/
    @Override
    public void setLimit(boolean show, String time) {
        // INVISIBLE keeps the time label's space in the layout when there is no limit.
        if (show) {
            mPatient_detail_time.setVisibility(View.VISIBLE);
            mPatient_detail_time.setText(time);
        } else {
            mPatient_detail_time.setVisibility(View.INVISIBLE);
        }
    }

    /*门诊描述*/
    @Override
    public void setSicknessDescribe(boolean show, SpannableStringBuilder describe) {
        if (show) {
            mPatient_detail_describe.setVisibility(View.VISIBLE);
            mPatient_detail_describe.setText(describe);
        } else {
            mPatient_detail_describe.setVisibility(View.GONE);
        }
    }

    /*就诊历史*/
    @Override
    public void setSicknessHistory(boolean show, SpannableStringBuilder his) {
        if (show) { //有就诊历史，则设置并显示
            mPatient_detail_history.setVisibility(View.VISIBLE);
            mPatient_detail_history.setText(his);
        } else {
            mPatient_detail_history.setVisibility(View.GONE);
        }
    }

    /*就诊图片*/
    @Override
    public void setPicture(boolean show, ArrayList<String> imgList) {
        if (show) { //有就诊图片，则显示并设置
            mPatient_detail_img_list.setVisibility(View.VISIBLE);
            setPictureAdapter(imgList);
        } else {
            mPatient_detail_img_list.setVisibility(View.GONE);
        }
    }

    /*收费标准*/
    @Override
    public void setMoneyScale(int money, boolean isShow) {
        if (isShow) {
            mPatient_detail_money.setVisibility(View.VISIBLE);
            // A fee of 0 shows the free-clinic wording; any other value is shown in yuan, so 30
            // gives "本次咨询收费标准为：30元".
            if (money == 0) {
                mPatient_detail_money.setText("本次咨询收费标准为：义诊");
            } else {
                mPatient_detail_money.setText("本次咨询收费标准为：" + money + "元");
            }
        } else {
            mPatient_detail_money.setVisibility(View.GONE);
        }
    }

    /*就诊图片列表*/
    public void setPictureAdapter(ArrayList<String> imgList) {
        /*设置图片展示的列数*/
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        adapter = new PatientDetailAdapter(mContext, imgList);
        mPatient_detail_img_list.setLayoutManager(layoutManager);
        mPatient_detail_img_list.setAdapter(adapter);
        setOnItemClickListener();
    }

    private void setOnItemClickListener() {
    }

    @Override
    public void getInfoDataFail() {
        dismissCustomProgress();
        // The whole layout is swapped for the no-data page, so the views bound earlier are no
        // longer on screen. The header text is set again after the swap.
        setContentView(R.layout.module_page_no_data);
        setHeadText("病例详情");
    }

    /*开始聊天*/
    private void setStartChatListener() {
        mPatient_detail_start_chat.setOnClickListener(new View.OnClickListener() { //点击回复
            @Override
            public void onClick(View v) {
                startChat(false);
            }
        });

    }

    private void startChat(boolean nest) {
        // An open dialog is dismissed before the request so it does not sit over the progress
        // indicator.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        showCustomProgress(); //加载动画
        // nest goes to the presenter and comes back in startChatSuccess; the start button always
        // passes false.
        mPresenter.startChat(chatType, consultChatId, doctorId, nest);
    }

    @Override
    public void startChatSuccess(boolean nest) {
        dismissCustomProgress();
        // The list row starts its countdown; the chat opens with the time left as its countdown.
        EventBus.getDefault().post(new StartChatBean(consultChatId, chatType));
        // Copying the incoming intent carries every patient extra to ChatActivity.
        // patienr_start_chat is forced to 1, begintime carries remainTime, and finishing means
        // Back does not return here.
        startActivity(new Intent(getIntent()).setClass(this, ChatActivity.class).putExtra("StartChatActivity", true)
                .putExtra("patienr_start_chat", 1).putExtra("begintime", remainTime));
        finish();
    }

    @Override
    public void startChatFail(String tips) {
        dismissCustomProgress();
        // A null or empty tips shows a fixed message, otherwise the presenter's text is shown;
        // either dialog finishes the screen on confirm.
        if (TextUtils.isEmpty(tips)) {
            showHintConfirmDialog(null, "已被他人抢先一步，下次要快哦！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            showHintConfirmDialog(null, tips, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void getChatHistory(ArrayList<ChatListBean> chatListBeen) {
    }

    private void bindViews() {
        mPatient_detail_type = (TextView) findViewById(R.id.patient_detail_type);
        mPatient_detail_time = (TextView) findViewById(R.id.patient_detail_time);
        mPatient_detail_describe = (TextView) findViewById(R.id.patient_detail_describe);
        mPatient_detail_history = (TextView) findViewById(R.id.patient_detail_history);
        mPatient_detail_img_list = (RecyclerView) findViewById(R.id.patient_detail_img_list);
        mPatient_detail_start_chat = (Button) findViewById(R.id.patient_detail_start_chat);
        mPatient_detail_money = (TextView) findViewById(R.id.patient_detail_money);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is only cleaned up if onCreate got far enough to create it.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }


}
