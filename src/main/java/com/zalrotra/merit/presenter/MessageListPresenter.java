/*
 * Keeps a doctor's message list in step with the server and with pushed chat events. Fetch methods
 * run a Retrofit Observable on the io scheduler and deliver on the Android main thread, and each
 * subscription goes into one CompositeDisposable that onDestroy disposes. Read-history results go
 * to a MessageBeforeView and unread results go to a MessageListView. Push handlers edit the
 * caller's list of MessageListBean rows in place, matching a row by consultChatId and chatType,
 * and then call notifyDataSetChanged for that row; when no row matches, they call the view's
 * getUnreadChatEvent instead. detailBeanToNetBean converts pushed items into ChatListBean entries.
 */
package com.zalrotra.merit.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zalrotra.merit.adapter.MessageListAdapter;
import com.zalrotra.merit.model.ChatListBean;
import com.zalrotra.merit.model.EventListBean;
import com.zalrotra.merit.model.MessageBeforeBean;
import com.zalrotra.merit.model.MessageListBean;
import com.zalrotra.merit.model.StartChatBean;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.TimeUtils;
import com.zalrotra.merit.view.MessageBeforeView;
import com.zalrotra.merit.view.MessageListView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The constructor used decides which of mListView or mBeforeView is set, and the other stays null.
 * The history methods therefore need the MessageBeforeView constructor, and the unread, push and
 * start-chat methods need the MessageListView one.
 */
public class MessageListPresenter implements MessageListPresenterImpl {
    private MessageListView mListView;
    private MessageBeforeView mBeforeView;
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Shared by getUnreadChat and getUnreadChatEvent. The same list object is handed to the view
     * on every success, then cleared and refilled by the next response.
     */
    private ArrayList<MessageListBean> mDataList;
    /**
     * Backing list for the read-history pages: getBeforeReadChat replaces its contents and
     * getBeforeReadChatMore appends to them, and both hand this same object to the view.
     */
    private ArrayList<MessageListBean> mDataBeforeList;

    public MessageListPresenter(MessageListView messageListView) {
        this.mListView = messageListView;
        onCreate();
    }

    public MessageListPresenter(MessageBeforeView messageBeforeView) {
        this.mBeforeView = messageBeforeView;
        onCreate();
    }

    /**
     * Runs from both constructors and must run before any fetch, since every request goes through
     * mRetrofitService and every subscription is added to mCompositeDisposable.
     */
    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void getBeforeReadChat(String token, int doctorId, int pageNum, int pageSize) {
        // The Call is built only so its request URL can be logged; the Observable below is the
        // request that actually runs.
        Call<MessageBeforeBean> call = mRetrofitService.getBeforeReadChatCall(token, doctorId, pageNum, pageSize);
        Log.d("TAG", call.request().url().toString());
        Observable<MessageBeforeBean> observable = mRetrofitService.getBeforeReadChat(token, doctorId, pageNum, pageSize);

        // Network work runs on the io scheduler and callbacks run on the main thread, so onNext
        // and onError can touch the view directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MessageBeforeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registering the Disposable lets onDestroy cancel the request if it is
                        // still in flight.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(MessageBeforeBean bean) {
                        super.onNext(bean);
                        // A first-page load replaces whatever earlier pages left in the list. For
                        // example, two loaded pages of 10 rows each are cleared before the new 10
                        // rows are added.
                        if (mDataBeforeList == null) {
                            mDataBeforeList = new ArrayList<>();
                        } else {
                            mDataBeforeList.clear();
                        }
                        try {
                            List<MessageListBean> messageBeforeList = bean.getConsultChatList();
                            // A null or empty consult list leaves the list empty but still counts
                            // as success, so the view receives an empty list rather than a
                            // failure.
                            if (messageBeforeList != null && messageBeforeList.size() > 0) {
                                mDataBeforeList.addAll(messageBeforeList);
                            }
                            mBeforeView.getDataSuccess(mDataBeforeList);
                            mBeforeView.setDoctorMoney(bean.getConfirmIncome());
                        } catch (Exception e) {
                            mBeforeView.getDataFail(mDataBeforeList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The list is not cleared on error. The view gets whatever the last
                        // successful load left, or a new empty list if nothing has loaded yet.
                        if (mDataBeforeList == null) {
                            mDataBeforeList = new ArrayList<>();
                        }
                        mBeforeView.getDataFail(mDataBeforeList);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void getBeforeReadChatMore(String token, int doctorId, int pageNum, int pageSize) {
        Call<MessageBeforeBean> call = mRetrofitService.getBeforeReadChatCall(token, doctorId, pageNum, pageSize);
        Log.d("TAG", call.request().url().toString());
        Observable<MessageBeforeBean> observable = mRetrofitService.getBeforeReadChat(token, doctorId, pageNum, pageSize);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MessageBeforeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(MessageBeforeBean bean) {
                        super.onNext(bean);
                        try {
                            // Nothing is cleared here, so new rows are appended after the existing
                            // ones. Loading 10 more rows after a 10-row first page yields 20.
                            if (mDataBeforeList == null) {
                                mDataBeforeList = new ArrayList<>();
                            }
                            List<MessageListBean> messageBeforeList = bean.getConsultChatList();
                            if (messageBeforeList != null && messageBeforeList.size() > 0) {
                                mDataBeforeList.addAll(messageBeforeList);
                            }
                            mBeforeView.getDataSuccess(mDataBeforeList);
                        } catch (Exception e) {
                            // Failures on this path pass null instead of the list, so the view
                            // must handle a null argument. Only getBeforeReadChat updates the
                            // money figure.
                            mBeforeView.getDataFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBeforeView.getDataFail(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void getUnreadChat(String token, int doctorId) {
        Call<List<MessageListBean>> call = mRetrofitService.getUnreadChatCall(token, doctorId);
        Log.d("TAG", call.request().url().toString());
        Observable<List<MessageListBean>> observable = mRetrofitService.getUnreadChat(token, doctorId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MessageListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<MessageListBean> messageListBeanList) {
                        super.onNext(messageListBeanList);
                        // Each response fully replaces the list contents, so rows that vanished on
                        // the server also vanish here.
                        if (mDataList == null) {
                            mDataList = new ArrayList<>();
                        } else {
                            mDataList.clear();
                        }
                        mDataList.addAll(messageListBeanList);
                        Log.d("TAG", "list..." + mDataList.size());
                        mListView.getDataSuccess(mDataList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("TAG", "message.." + e.getMessage());
                        // On failure the list is emptied before it is passed, so the view shows no
                        // rows instead of stale ones.
                        if (mDataList == null) {
                            mDataList = new ArrayList<>();
                        } else {
                            mDataList.clear();
                        }
                        mListView.getDataFail(mDataList);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }


    /**
     * Same request and success handling as getUnreadChat. Errors here go only to BaseObserver, so
     * the view is not told and mDataList keeps its current rows.
     */
    @Override
    public void getUnreadChatEvent(String token, int doctorId) {
        Call<List<MessageListBean>> call = mRetrofitService.getUnreadChatCall(token, doctorId);
        Log.d("TAG", call.request().url().toString());
        Observable<List<MessageListBean>> observable = mRetrofitService.getUnreadChat(token, doctorId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<MessageListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<MessageListBean> messageListBeanList) {
                        super.onNext(messageListBeanList);
                        if (mDataList == null) {
                            mDataList = new ArrayList<>();
                        } else {
                            mDataList.clear();
                        }
                        mDataList.addAll(messageListBeanList);
                        Log.d("TAG", "list..." + mDataList.size());
                        mListView.getDataSuccess(mDataList);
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
    public void setPushData(final ArrayList<MessageListBean> mData, ChatItemImpl detailBean) {
        boolean isSuccess = false;
        // Only the first row whose consultChatId and chatType both equal the pushed item's is
        // updated; the break stops the loop after it.
        for (int i = 0; i < mData.size(); i++) {
            MessageListBean messageListBean = mData.get(i);
            if (messageListBean.getConsultChatId() == detailBean.getConsultChatId() &&
                    messageListBean.getChatType() == detailBean.getChatType()) {
                ChatListBean listBean = detailBeanToNetBean(detailBean);
                // detailBeanToNetBean sets visitStatus to 1, and a pushed new message overrides it
                // to 0.
                listBean.setVisitStatus(0);
                int unreadNum = messageListBean.getUnreadNum();
                // Each push adds one unread message; for example, a row showing 2 unread shows 3
                // after this.
                messageListBean.setUnreadNum(unreadNum + 1);
                messageListBean.getChatList().add(listBean);
                // For the two visit-type strings compared here, each pushed message uses up one
                // remaining visit. The count stops at zero, so 1 becomes 0 and a row already at 0
                // stays at 0.
                if (TextUtils.equals(messageListBean.getVisitType(), "次数") ||
                        TextUtils.equals(messageListBean.getVisitType(), "时间/次数")) {
                    if (messageListBean.getResidueDegree() > 0) {
                        messageListBean.setResidueDegree(messageListBean.getResidueDegree() - 1);
                    }
                }
                mListView.notifyDataSetChanged(i);
                // Flips false to true. Because the loop breaks right after, a match always leaves
                // isSuccess true.
                isSuccess = !isSuccess;
                break;
            }
        }
        // No row matched the push, so the event is handed to the view's getUnreadChatEvent instead
        // of being dropped.
        if (!isSuccess) {
            mListView.getUnreadChatEvent();
        }
    }

    @Override
    public void setRemovePushData(final ArrayList<MessageListBean> mData, ChatItemImpl detailBean) {
        boolean isSuccess = false;
        for (int i = 0; i < mData.size(); i++) {
            MessageListBean messageListBean = mData.get(i);
            if (messageListBean.getConsultChatId() == detailBean.getConsultChatId() &&
                    messageListBean.getChatType() == detailBean.getChatType()) {
                List<ChatListBean> chatList = messageListBean.getChatList();
                // Removes every chat entry with the pushed chatId, not just the first; m-- steps
                // back after each removal because later items shift down one place. For ids [5, 7,
                // 5] and chatId 5, index 0 is removed and m returns to 0, 7 is kept at index 0,
                // then the second 5 at index 1 is removed, leaving [7]. The unread count is left
                // as is.
                for (int m = 0; m < chatList.size(); m++) {
                    ChatListBean listBean = chatList.get(m);
                    if (listBean.getChatId() == detailBean.getChatId()) {
                        chatList.remove(m);
                        m--;
                    }
                }
                mListView.notifyDataSetChanged(i);
                isSuccess = !isSuccess;
                break;
            }
        }
        if (!isSuccess) {
            mListView.getUnreadChatEvent();
        }
    }

    @Override
    public void setFinishPushData(ArrayList<MessageListBean> mData, ChatItemImpl detailBean) {
        boolean isSuccess = false;
        for (int i = 0; i < mData.size(); i++) {
            MessageListBean messageListBean = mData.get(i);
            if (messageListBean.getConsultChatId() == detailBean.getConsultChatId() &&
                    messageListBean.getChatType() == detailBean.getChatType()) {
                ChatListBean listBean = detailBeanToNetBean(detailBean);
                // The closing message is appended with visitStatus 0 and the row's visitIsValid is
                // set to 0. Neither the unread count nor the remaining visits change here.
                listBean.setVisitStatus(0);
                messageListBean.getChatList().add(listBean);
                messageListBean.setVisitIsValid(0);
                mListView.notifyDataSetChanged(i);
                isSuccess = !isSuccess;
                break;
            }
        }
        if (!isSuccess) {
            mListView.getUnreadChatEvent();
        }
    }

    @Override
    public void setDetailData(final ArrayList<MessageListBean> mData, EventListBean event) {
        int consultChatId = event.getConsultChatId();
        int chatType = event.getChatType();
        List<ChatItemImpl> messageDetailBeanList = event.getDetailBeanList();

        // saveDestroyList returns true only when a matching row was found and rewritten; otherwise
        // the view's getUnreadChatEvent handles the event.
        boolean isSuccess = saveDestroyList(mData, messageDetailBeanList, consultChatId, chatType);
        if (isSuccess) {
            Log.d("TAG", "cc...list");
        } else {
            Log.d("TAG", "cc...UnreadChatEvent");
            mListView.getUnreadChatEvent();
        }
    }

    /**
     * Replaces the chat entries of the first row matching consultChatId and chatType with the
     * event's items, in their order, and resets that row's unread count to 0. The items keep
     * visitStatus 1 from detailBeanToNetBean, and an empty detail list leaves the row with no chat
     * entries.
     */
    private boolean saveDestroyList(final ArrayList<MessageListBean> mData, List<ChatItemImpl> messageDetailBeanList, int consultChatId, int chatType) {
        Log.d("TAG", "cc...saveDestroyList");
        boolean isSuccess = false;
        for (int i = 0; i < mData.size(); i++) {
            MessageListBean messageListBean = mData.get(i);
            if (messageListBean.getConsultChatId() == consultChatId && messageListBean.getChatType() == chatType) {
                messageListBean.getChatList().clear();
                messageListBean.setUnreadNum(0);
                for (int k = 0; k < messageDetailBeanList.size(); k++) {
                    ChatItemImpl detailBean = messageDetailBeanList.get(k);
                    ChatListBean listBean = detailBeanToNetBean(detailBean);
                    messageListBean.getChatList().add(listBean);
                }
                mListView.notifyDataSetChanged(i);
                isSuccess = true;
                break;
            }
        }
        return isSuccess;
    }

    /**
     * Copies a pushed chat item into a ChatListBean field by field, turning the time string into a
     * long through TimeUtils.stringToLongTime. visitStatus starts at 1, so any caller that needs
     * another status must overwrite it.
     */
    public ChatListBean detailBeanToNetBean(ChatItemImpl detailBean) {
        ChatListBean listBean = new ChatListBean();
        listBean.setVisitStatus(1);
        listBean.setChatId(detailBean.getChatId());
        listBean.setType(detailBean.getContentType());
        listBean.setLogTime(TimeUtils.stringToLongTime(detailBean.getTime()));
        listBean.setContent(detailBean.getContent());
        listBean.setSenderId(detailBean.getSenderId());
        listBean.setSenderName(detailBean.getSenderName());
        listBean.setSenderImgUrl(detailBean.getSenderImg());
        listBean.setSenderType(detailBean.getSenderType());
        listBean.setReceiverId(detailBean.getReceiverId());
        listBean.setChatType(detailBean.getChatType());
        return listBean;
    }


    @Override
    public void setStartChat(StartChatBean event, MessageListAdapter adapter) {
        boolean isSuccess = false;
        // Searches the adapter's own list rather than a list passed in, and starts the countdown
        // on the first matching row only.
        ArrayList<MessageListBean> data = adapter.getList();
        for (int i = 0; i < data.size(); i++) {
            MessageListBean messageListBean = data.get(i);
            if (event.getConsultChatId() == messageListBean.getConsultChatId()
                    && event.getChatType() == messageListBean.getChatType()) {
                adapter.startCountDown(i);
                isSuccess = true;
                break;
            }
        }
        if (!isSuccess) {
            mListView.getUnreadChatEvent();
        }
    }

    @Override
    public void onDestroy() {
        // dispose cancels every tracked request. After that, the composite also disposes anything
        // added later, so a fetch begun after onDestroy is cancelled as soon as it subscribes.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }

}
