/*
 * Shows the user's messages in a list. onCreate prepares the Retrofit service and the disposable
 * container, then calls message, which requests the messages with the stored token. When the reply
 * code is 000007, its rst builds a MessageAdapter that setRecyclerAdapter attaches to the list.
 * onDestroy clears the pending request and calls the adapter's own onDestroy.
 */
package com.zalrotra.merit.view;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalrotra.merit.R;
import com.zalrotra.merit.adapter.MessageAdapter;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.model.MemberListBean;
import com.zalrotra.merit.model.Message;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.SPUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MessageActivity extends BaseActivity {

    /**
     * Null until a successful reply arrives; onDestroy checks for that.
     */
    private MessageAdapter adaper;

    //定义一个JSON类型常量
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private SwipeRecyclerView message;
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setHeadText("消息");

        message = (SwipeRecyclerView) findViewById(R.id.message);
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        // The container must exist before message runs, because the subscription is added to it.
        mCompositeDisposable = new CompositeDisposable();
        message();
    }

    /**
     * 消息
     */
    public void message() {
        ArrayMap<String, Object> map = new ArrayMap<>();

        //添加json解析
        String json = GsonUtil.parseMapToJson(map);
        Log.e("TAG", json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        //retrofit步骤二 调用网络请求接口的方法,返回observable对象
        io.reactivex.Observable<Message> call = mRetrofitService.message(SPUtils.getString("token", ""));
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Message>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Message bean) {
                        super.onNext(bean);
                        try {
                            if (bean != null) {
                                // Only code 000007 fills the list. Other codes, a null reply or an
                                // exception leave it empty, and no message is shown.
                                if (TextUtils.equals(bean.getCode(), "000007")) {
                                    adaper = new MessageAdapter(MessageActivity.this, bean.getRst());
                                    // The adapter is assigned first because setRecyclerAdapter
                                    // attaches whatever adaper holds.
                                    setRecyclerAdapter();
                                }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes the running request but, unlike dispose, leaves the container usable.
        mCompositeDisposable.clear();
        // adaper is still null when no successful reply arrived.
        if (adaper != null) {
            adaper.onDestroy();
        }
    }

    private void setRecyclerAdapter() {
        ArrayList<MemberListBean> lists = new ArrayList<>();
        lists.add(new MemberListBean());
        lists.add(new MemberListBean());
        // The layout manager and the adapter are set together, and only after a successful reply.
        message.setLayoutManager(new LinearLayoutManager(mContext));
        message.setAdapter(adaper);
    }
}
