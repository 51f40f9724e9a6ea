/*
 * Runs a consultation chat screen, pushing status text and message lists to MessageDetailView. It
 * reads patient, chat and payment settings from the launching Intent. setAstrictText shows the
 * starting limit and startChat spends it as messages go out; a CountDownTimer and setChatFinish
 * end the chat when time or count runs out, after which canChat stays false. History, new
 * messages, read marking and chat removal go through Retrofit with RxJava, working on the io
 * scheduler and delivering on the main thread, while text and image messages are sent through
 * WsManager. onDestory cancels the timer and every subscription held in mCompositeDisposable.
 */
package com.zalrotra.merit.presenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalrotra.merit.R;
import com.zalrotra.merit.model.ChatItem;
import com.zalrotra.merit.model.ChatListBean;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.model.StartChatBean;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.TimeUtils;
import com.zalrotra.merit.util.Utils;
import com.zalrotra.merit.view.MessageDetailView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**消息Detail
 */

public class MessageDetailPresenter implements MessageDetailPresenterImpl {
    /**
     * View that receives all status text, colours, message lists and request results from this
     * presenter.
     */
    private MessageDetailView mDetail;
    /**
     * Launching Intent, read by setPersonalDetails and again by setHistoryMessage for the stored
     * message list.
     */
    private Intent intent;
    /**
     * Selects the label in setChatTypeContent and is posted inside StartChatBean when the
     * countdown starts.
     */
    private int chatType;
    private boolean canChat;//是否能进行聊天

    //-----付费项目
    private String visitType;//付费的类型：时间  次数  时间/次数
    /**
     * Milliseconds, as CountDownTimer uses; each tick overwrites it with the time still left.
     */
    private long remainTime;//付费的剩余时间
    private int remainDegree;//付费的剩余次数
    /**
     * Null until startCountTime runs; setChatFinish and onDestory cancel it when present.
     */
    private CountDownTimer timer;
    /**
     * startCountTime sets this to 1, so startChat starts the timer and posts StartChatBean at most
     * once per screen.
     */
    private int isStartCountdown;//是否开启计时 0否 1开启
    /**
     * Set to "P" in setPersonalDetails and copied into every ChatItem built from history, whatever
     * the bean holds.
     */
    private String receiverType;//聊天的类型
    private int consultChatId;

    /**
     * onCreate must run before any request method, because it creates mRetrofitService and
     * mCompositeDisposable. When extras are missing they fall back to 0, false or null, so canChat
     * is false and setAstrictText ends the chat at once.
     */
    public MessageDetailPresenter(MessageDetailView mDetail, Intent intent) {
        this.mDetail = mDetail;
        this.intent = intent;
        onCreate();
        setPersonalDetails();
    }

    /**
     * Extra keys are used exactly as written. A null visitType matches none of the branches in
     * setAstrictText or startChat, so only canChat decides the outcome there.
     */
    private void setPersonalDetails() {
        receiverType = "P";
        chatType = intent.getIntExtra("patient_type",0);
        consultChatId = intent.getIntExtra("patient_consultChatId",0);
        canChat = intent.getBooleanExtra("patienr_can_chat",false);
        visitType = intent.getStringExtra("patienr_visit_type");
        isStartCountdown = intent.getIntExtra("patienr_start_chat",0);
        remainTime = intent.getLongExtra("patienr_remain_time",0);
        remainDegree = intent.getIntExtra("patienr_residue_degree",0);
    }

    @Override
    public void setChatTypeContent() {
        // Types 1 and 2 get blue styling with their own strings. Type 3 gets green. Any other
        // value reuses type 3's string and colours but passes 4 instead of 0 as the first
        // argument.
        if(chatType==1){
            mDetail.setChatTypeContent(0, R.string.message_chat_type_one,
                    Utils.getResourceColor(R.color.module_item_main_blue),
                    R.drawable.module_patient_type_round_blue);
        }else if(chatType==2){
            mDetail.setChatTypeContent(0, R.string.message_chat_type_two,
                    Utils.getResourceColor(R.color.module_item_main_blue),
                    R.drawable.module_patient_type_round_blue);
        }else if(chatType==3){
            mDetail.setChatTypeContent(0, R.string.message_chat_type_three,
                    Utils.getResourceColor(R.color.module_item_main_green),
                    R.drawable.module_patient_type_round_green);
        }else{
            mDetail.setChatTypeContent(4, R.string.message_chat_type_three,
                    Utils.getResourceColor(R.color.module_item_main_green),
                    R.drawable.module_patient_type_round_green);
        }
    }

    @Override
    public void setAstrictText() {//设置付费信息
        // Blue is set first and is overwritten with red only if setChatFinish runs.
        mDetail.setAstrictTextColor(Utils.getResourceColor(R.color.module_item_main_blue));
        Log.d("TAG", "canChat.." + canChat + "...remainTime.." + remainTime);
        // Example: visitType "时间/次数", remainTime 90000, remainDegree 3, isStartCountdown 0 shows
        // "剩余" plus formatDuring(90000) plus "/3次". With remainDegree 0 it goes straight to
        // setChatFinish instead.
        if (canChat) {//可以聊天
                if (TextUtils.equals(visitType, "时间")) {
                    // Countdown not yet running: only the fixed remaining time is shown, and the
                    // timer waits for the first startChat.
                    if (isStartCountdown == 0) {
                        if (remainTime <= 0) {
                            setChatFinish();
                        } else {
                            mDetail.setAstrictText("剩余" + TimeUtils.formatDuring(remainTime));
                        }
                    } else {
                        // Countdown already running when the screen opened: the timer resumes from
                        // remainTime and no StartChatBean is posted.
                        if (remainTime <= 0) {
                            setChatFinish();
                        }else{
                            startCountTime(remainTime);
                        }
                    }
                } else if (TextUtils.equals(visitType, "次数")) {
                    // The count mode never starts a timer; only startChat lowers remainDegree.
                    if (remainDegree > 0) {
                        mDetail.setAstrictText("剩余" + remainDegree + "次");
                    } else {
                        setChatFinish();
                    }
                } else if (TextUtils.equals(visitType, "时间/次数")) {
                    // Both limits must still be above zero; either one at zero or below ends the
                    // chat.
                    if (isStartCountdown == 0) {
                        if (remainTime <= 0 || remainDegree <= 0) {
                            setChatFinish();
                        } else {
                            mDetail.setAstrictText("剩余" + TimeUtils.formatDuring(remainTime)+ "/" + remainDegree + "次");
                        }
                    } else {
                        if (remainTime <= 0 || remainDegree <= 0) {
                            setChatFinish();
                        }else{
                            startCountTime(remainTime);
                        }
                    }
                }
        } else {//不能聊天
            setChatFinish();
        }
    }

    /**
     * The flag is set before the timer exists, so a later startChat will not start a second one.
     * Example: time 65000 ticks about once a second, storing the new remainTime and refreshing the
     * text in the time-based modes; when it reaches zero, onFinish calls setChatFinish.
     */
    public void startCountTime(long time) {
        isStartCountdown = 1;
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                if (TextUtils.equals(visitType, "时间")) {
                    mDetail.setAstrictText("剩余" + TimeUtils.formatDuring(remainTime));
                } else if (TextUtils.equals(visitType, "时间/次数")) {
                    mDetail.setAstrictText("剩余" + TimeUtils.formatDuring(remainTime) + "/" + remainDegree + "次");
                }
            }

            @Override
            public void onFinish() {
                setChatFinish();//改变提示信息
            }
        }.start();
    }

    /**
     * This is the single end state for time out, count used up, canChat false and timer finish.
     * Clearing canChat makes later startChat calls do nothing, and the text turns red.
     */
    public void setChatFinish() {
        mDetail.setAstrictText("咨询已结束");
        mDetail.setAstrictTextColor(Utils.getResourceColor(R.color.module_item_main_red));
        canChat = false;
        // When reached from onFinish the timer has already ended, so the cancel has no further
        // effect.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * isSend true spends one message from remainDegree; false only starts the countdown in the
     * time-based modes. Example in the count mode: remainDegree 1 and isSend true gives 0 and
     * shows "剩余0次", which setChatFinish then replaces with "咨询已结束".
     */
    public void startChat(boolean isSend) {
        if (canChat) {//可以聊天
                if (TextUtils.equals(visitType, "时间")) {
                    if (isStartCountdown == 0) {
                        startCountTime(remainTime);//改变提示信息
                        EventBus.getDefault().post(new StartChatBean(consultChatId,chatType));
                    }
                } else if (TextUtils.equals(visitType, "次数")) {
                    if (isSend) {
                        if (remainDegree > 0) {
                            remainDegree--;
                            mDetail.setAstrictText("剩余" + remainDegree + "次");
                            if(remainDegree==0){
                                setChatFinish();
                            }
                        } else {//次数已用完
                            setChatFinish();//改变提示信息
                        }
                    }
                } else if (TextUtils.equals(visitType, "时间/次数")) {
                    // The combined mode applies both rules in order: start the clock on first use,
                    // then spend a message when sending.
                    if (isStartCountdown == 0) {
                        startCountTime(remainTime);//改变提示信息
                        EventBus.getDefault().post(new StartChatBean(consultChatId,chatType));
                    }
                    if (isSend) {
                        if (remainDegree > 0) {
                            remainDegree--;
                            // The time shown is the latest value the timer stored, so the text
                            // stays consistent with the running countdown.
                            mDetail.setAstrictText("剩余" + TimeUtils.formatDuring(remainTime)+"/"+remainDegree+"次");
                            if(remainDegree==0){
                                setChatFinish();
                            }
                        } else {//次数已用完
                            setChatFinish();//改变提示信息
                        }
                    }
                }
        }
    }

    /**
     * Converts the Parcelable history in the Intent, the same way addHistoryList does.
     * setListMessage is always called, with an empty list when the extra is missing or empty.
     */
    @Override
    public void setHistoryMessage() {
        ArrayList<ChatItemImpl> list = new ArrayList<>();
        ArrayList<ChatListBean> historyList = intent.getParcelableArrayListExtra("patient_list_message");
        if(historyList!=null&&historyList.size()!=0){
            ChatListBean bean;
            ChatItem item;
            for(int i = 0;i<historyList.size();i++){
                bean = historyList.get(i);
                item = new ChatItem(bean.getChatId(),receiverType,
                        bean.getSenderType(),bean.getChatType(),bean.getReceiverId(),
                        bean.getSenderId(), bean.getContent(),
                        bean.getType(),bean.getSenderName(),
                        bean.getSenderImgUrl(), TimeUtils.millis2String(bean.getLogTime()),
                        consultChatId, 1);
                list.add(item);
            }
            mDetail.setListMessage(list);
        }else{
            mDetail.setListMessage(list);
        }
    }


    /**
     * Called from the constructor; the fields it fills are declared just below.
     */
    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;

    public Disposable doctorReadDisposable;

    /**
     * Marks the patient's messages as read without reporting back to the view. The chatType and
     * consultChatId parameters hide the fields of the same name.
     */
    @Override
    public void doctorReadPatient(String token, int doctorId, int patientId, final int chatType, final int consultChatId) {
        // This Call is built only so its request URL can be logged; the Observable on the next
        // lines is what actually sends the request.
        Call<ResponseBody> call = mRetrofitService.doctorReadPatientCall(token, doctorId, patientId, chatType, consultChatId);
        Log.d("TAG", call.request().url().toString());

        Observable<ResponseBody> observable = mRetrofitService.doctorReadPatient(token, doctorId, patientId, chatType, consultChatId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // This disposable is kept in its own field, not in mCompositeDisposable,
                        // so onDestory does not touch it. Error or completion disposes this
                        // observer's own subscription, not the field, which a later call may hold.
                        doctorReadDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }
                });
    }

    @Override
    public void getChatHistory(String token, int doctorId, int patientId, int chatType, int chatLogId, int consultChatId) {
        Call<List<ChatListBean>> call = mRetrofitService.getChatHistoryCall(token, doctorId, patientId, chatType, chatLogId, consultChatId);
        Log.d("TAG", call.request().url().toString());

        Observable<List<ChatListBean>> observable = mRetrofitService.getChatHistory(token, doctorId, patientId, chatType, chatLogId, consultChatId);
        // The flatMap runs on the io thread, so addHistoryList does its conversion off the main
        // thread. A null or empty response becomes an empty list rather than an error.
        observable.subscribeOn(Schedulers.io()).flatMap(new Function<List<ChatListBean>, ObservableSource<ArrayList<ChatItemImpl>>>() {
            @Override
            public ObservableSource<ArrayList<ChatItemImpl>> apply(List<ChatListBean> list) throws Exception {
                Observable ob = null;
                if (list != null && list.size() != 0) {
                    ob = Observable.just(addHistoryList(list));
                } else {
                    ob = Observable.just(new ArrayList<ChatItemImpl>());
                }
                return ob;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<ChatItemImpl>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept in mCompositeDisposable so onDestory can cancel a request that is
                        // still running.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<ChatItemImpl> list) {
                        super.onNext(list);
                        try {
                            // An empty result is reported the same way as a failure, through
                            // getHistiryFail.
                            if (list != null && list.size() != 0) {
                                mDetail.getHistirySuccess(list);
                            } else {
                                mDetail.getHistiryFail();
                            }
                        } catch (Exception e) {
                            mDetail.getHistiryFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mDetail.getHistiryFail();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Loads only the newest messages. Unlike getChatHistory, an empty result or an error produces
     * no view callback.
     */
    @Override
    public void getChatNewHistory(String token, int doctorId, int patientId, int chatType, int consultChatId) {
        Call<List<ChatListBean>> call = mRetrofitService.getChatNewHistoryCall(token, doctorId, patientId, chatType, consultChatId);
        Log.d("TAG", call.request().url().toString());

        Observable<List<ChatListBean>> observable = mRetrofitService.getChatNewHistory(token, doctorId, patientId, chatType, consultChatId);
        observable.subscribeOn(Schedulers.io()).flatMap(new Function<List<ChatListBean>, ObservableSource<ArrayList<ChatItemImpl>>>() {
            @Override
            public ObservableSource<ArrayList<ChatItemImpl>> apply(List<ChatListBean> list) throws Exception {
                Observable ob = null;
                if (list != null && list.size() != 0) {
                    ob = Observable.just(addHistoryList(list));
                } else {
                    ob = Observable.just(new ArrayList<ChatItemImpl>());
                }
                return ob;
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<ChatItemImpl>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<ChatItemImpl> list) {
                        super.onNext(list);
                        if (list != null && list.size() > 0) {
                            mDetail.getNewChatSuccess(list);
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
     * Builds one ChatItem per bean, keeping the server's order, and turns logTime into a string
     * with millis2String. receiverType and consultChatId come from the presenter, not from the
     * bean.
     */
    private ArrayList<ChatItemImpl> addHistoryList(List<ChatListBean> list) {
        ArrayList<ChatItemImpl> detailList = new ArrayList<>();
        ChatListBean bean;
        ChatItem detailBean;
        for (int i = 0; i < list.size(); i++) {
            bean = list.get(i);
            detailBean = new ChatItem(bean.getChatId(),receiverType,
                    bean.getSenderType(),bean.getChatType(),bean.getReceiverId(),
                    bean.getSenderId(), bean.getContent(),
                    bean.getType(),bean.getSenderName(),
                    bean.getSenderImgUrl(), TimeUtils.millis2String(bean.getLogTime()),
                    consultChatId, 1);
            detailList.add(detailBean);
        }
        return detailList;
    }

    /**
     * The position is not sent to the server; it is handed back to removeChatSuccess so the view
     * knows which row to drop.
     */
    @Override
    public void removeChat(String token, int chatid, final int chattype, final int position) {
        Call<ResultBean> call = mRetrofitService.removeChatCall(token, chatid, chattype);
        Log.d("TAG", call.request().url().toString());

        Observable<ResultBean> observable = mRetrofitService.removeChat(token, chatid, chattype);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                            String json = new Gson().toJson(bean);
                            Log.d("TAG", json);
                            // Only the code "00005" counts as success; any other code passes the
                            // server's desc to removeChatFail.
                            if (TextUtils.equals("00005", bean.getCode())) {
                                mDetail.removeChatSuccess(position);
                            } else {
                                mDetail.removeChatFail(bean.getDesc());
                            }
                        } catch (Exception e) {
                            // An exception while logging or reading the bean reports failure with
                            // a null message.
                            mDetail.removeChatFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mDetail.removeChatFail(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Sends a new ChatItem that carries imgUrl as its content and the current time. The callbacks
     * update the caller's bean, not chatItem, so the view sees the status and chatId change on the
     * item it already holds.
     */
    @Override
    public void startPushImage(final String imgUrl, final ChatItemImpl bean) {
        ChatItem chatItem = new ChatItem(10, 0L,
                bean.getReceiverType(), bean.getSenderType(), bean.getChatType(),
                bean.getReceiverId(), bean.getSenderId(),
                imgUrl, bean.getContentType(),
                bean.getSenderName(), bean.getSenderImg(), TimeUtils.getNowString(),
                bean.getConsultChatId(), 2);
        WsManager.getInstance().sendReq(chatItem, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                // The reply must be a ChatItemImpl; any other type throws ClassCastException
                // inside the callback.
                ChatItemImpl detailBean = (ChatItemImpl) o;
                bean.setSendingTime(detailBean.getSendingTime());
                // Status 1 follows a confirmed send and status 0 a failure, so the view can tell
                // delivered messages from failed ones.
                bean.setStatus(1);
                bean.setChatId(detailBean.getChatId());
                mDetail.pushImageSuccess(bean);
            }

            @Override
            public void onFail(String msg) {
                bean.setStatus(0);
                mDetail.pushImageFail(bean, msg);
            }
        });
    }

    @Override
    public void startPushText(final ChatItemImpl bean) {
        // Unlike startPushImage, the caller's bean is sent as it is, and the reply's sendingTime
        // and chatId are copied back onto it.
        WsManager.getInstance().sendReq(bean, new ICallback() {
            @Override
            public void onSuccess(Object o) {
                ChatItemImpl detailBean = (ChatItemImpl) o;
                bean.setSendingTime(detailBean.getSendingTime());
                bean.setStatus(1);
                bean.setChatId(detailBean.getChatId());
                mDetail.pushTextSuccess(bean);
            }

            @Override
            public void onFail(String msg) {
                bean.setStatus(0);
                mDetail.pushTextFail(bean, msg);
            }
        });
    }

    /**
     * Call when the screen is torn down: this stops timer ticks and pending results from reaching
     * a view that is gone. doctorReadDisposable is not covered.
     */
    @Override
    public void onDestory(){
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

}
