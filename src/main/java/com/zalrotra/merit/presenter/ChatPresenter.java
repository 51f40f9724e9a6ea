/*
 * Loads, uploads and withdraws chat messages for a ChatView. Each method calls RetrofitService on
 * the io scheduler and handles results on the main thread. getChatHistory turns the returned
 * ChatListBean list into ChatItem rows through addHistoryList, and postImage uploads a file and
 * passes back its URL text. doctorReadPatient signals completion by posting a ResultBean on the
 * default EventBus, and removeChat hands the removed list position back to the view.
 */
package com.zalrotra.merit.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zalrotra.merit.model.ChatItem;
import com.zalrotra.merit.model.ChatListBean;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.AppUrl;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.TimeUtils;
import com.zalrotra.merit.view.ChatView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ChatPresenter implements ChatPresenterImpl {
    private RetrofitService mRetrofitService;

    private ChatView mChatView;

    public ChatPresenter(ChatView chatView){
        mChatView = chatView;
        mRetrofitService = RetrofitHelper.getInstance().getServer();
    }


    @Override
    public void getChatHistory(String userLoginInfo, int doctorId, int patientId, int chatType, int receiverType, int consultChatId) {
        // The Call is built here, and only its request URL is logged; it is never executed. The
        // Observable below performs the actual fetch.
        Call<List<ChatListBean>> call = mRetrofitService.getChatHistoryCall(SPUtils.getString("token",""), doctorId,patientId,chatType,receiverType,consultChatId);
        Log.d("TAG",call.request().url().toString());
        mRetrofitService.getChatHistory(SPUtils.getString("token",""), doctorId,patientId,chatType,receiverType,consultChatId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<ChatListBean>, ObservableSource<ArrayList<ChatItemImpl>>>() {
                    @Override
                    public ObservableSource<ArrayList<ChatItemImpl>> apply(List<ChatListBean> chatListBeanList) throws Exception {
                        if (chatListBeanList == null||chatListBeanList.size() == 0){
                            return Observable.just(new ArrayList<>());
                        }
                        return Observable.just(addHistoryList(chatListBeanList,consultChatId));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ArrayList<ChatItemImpl>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(ArrayList<ChatItemImpl> chatItems) {
                        super.onNext(chatItems);
                        try {
                            // An empty result leaves the adapter untouched, and any exception from
                            // setAdapter is swallowed.
                            if (chatItems != null && chatItems.size()!=0) {

                                mChatView.setAdapter(chatItems);
                            }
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
     * Builds one ChatItem per bean, keeping list order, so three beans give three rows in the same
     * order. Every item gets the literal "P", the caller's consultChatId and a final 1, and
     * logTime is formatted through TimeUtils.millis2String.
     */
    private ArrayList<ChatItemImpl> addHistoryList(List<ChatListBean> chatListBeanList, int consultChatId) {
        ArrayList<ChatItemImpl> detailList = new ArrayList<>();
        for (int i = 0; i < chatListBeanList.size(); i++) {
            ChatListBean bean = chatListBeanList.get(i);
            ChatItem chatItem = new ChatItem(bean.getChatId(), "P",bean.getSenderType(),bean.getChatType(), bean.getReceiverId(),bean.getSenderId(),bean.getContent(),bean.getType(),bean.getSenderName(),bean.getSenderImgUrl(), TimeUtils.millis2String(bean.getLogTime()),consultChatId,1);
            detailList.add(chatItem);
        }
        return detailList;
    }


    /**
     * Same upload as BuildTeamPresenterImpl.postHeadPortrait, except that the response text goes
     * to planImagePath.
     */
    @Override
    public void postImage(String path) {
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        Log.d("TAG","file.getname..." +file.getName());
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        mRetrofitService.postImage(AppUrl.PUSH_IMAGE, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        super.onNext(body);
                        try {
                            String imageUrl = body.string();
                            mChatView.planImagePath(imageUrl);
                            Log.d("TAG","path..."+imageUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("TAG",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
    /**
     * The response body is never read. onComplete posts a new ResultBean on the default EventBus
     * once the call finishes, and an error skips that post.
     */
    @Override
    public void doctorReadPatient(String token, int doctorId, int patientId, int chatType, int consultChatId) {

        Call<ResponseBody> call = mRetrofitService.doctorReadPatientCall(token, doctorId,patientId,chatType,consultChatId);
        Log.d("TAG",call.request().url().toString());
        mRetrofitService.doctorReadPatient(token, doctorId,patientId,chatType,consultChatId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        EventBus.getDefault().post(new ResultBean());
                    }
                });
    }

    /**
     * Withdraws one message; "00005" is the server's code for done, any other answer shows its desc.
     */
    @Override
    public void removeChat(String token, int chatId, int chatType, final int position) {
        // position is final so the observer can pass it back to removeChatSuccess. A null bean, or
        // a reply whose desc is empty, produces no feedback.
        mRetrofitService.removeChat(token, chatId, chatType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultBean>() {
                    @Override
                    public void onNext(ResultBean bean) {
                        super.onNext(bean);
                        if (bean != null && TextUtils.equals("00005", bean.getCode())) {
                            mChatView.removeChatSuccess(position);
                        } else if (bean != null && !TextUtils.isEmpty(bean.getDesc())) {
                            MyToastUtil.show(bean.getDesc());
                        }
                    }
                });
    }
}
