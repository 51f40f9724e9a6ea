/*
 * Loads and formats a patient's consultation details for a PatientDetailView. Each request reads
 * the saved token through SPUtils, runs its Retrofit Observable on the io scheduler and delivers
 * on the main thread. Each subscription is added to one CompositeDisposable that onDestroy
 * disposes. Every outcome, including errors and exceptions thrown while handling a response, ends
 * in a view callback. setContentBean turns an already loaded PatientInfoBean into the
 * remaining-limit label and two styled text blocks.
 */
package com.zalrotra.merit.presenter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.zalrotra.merit.R;
import com.zalrotra.merit.model.ChatListBean;
import com.zalrotra.merit.model.PatientInfoBean;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.TimeUtils;
import com.zalrotra.merit.util.Utils;
import com.zalrotra.merit.view.PatientDetailView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PatientDetailPresenter implements PatientDetailPresenterImpl {
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;
    private PatientDetailView mView;

    public PatientDetailPresenter(PatientDetailView view) {
        this.mView = view;
        onCreate();
    }

    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void getPatientInfo(int chatType, int consultChatId) {
        // The Call exists only to log the URL. The token is read again for the Observable, with an
        // empty string as the default.
        Call<PatientInfoBean> call = mRetrofitService.getPatientInfoCall(SPUtils.getString("token", ""),
                chatType, consultChatId);
        Log.d("TAG", call.request().url().toString());
        Observable<PatientInfoBean> observable = mRetrofitService.getPatientInfo(SPUtils.getString("token", ""),
                chatType, consultChatId);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PatientInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(PatientInfoBean bean) {
                        super.onNext(bean);
                        try {
                            // A null bean is reported as a failure rather than passed to
                            // getInfoContent.
                            if (bean == null) {
                                mView.getInfoDataFail();
                            } else {
                                mView.getInfoContent(bean);
                            }
                        } catch (Exception e) {
                            mView.getInfoDataFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getInfoDataFail();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }


    /**
     * Not part of PatientDetailPresenterImpl; it works on a bean the caller already holds. Each
     * visit-type string picks what the limit label shows: the first shows only the formatted
     * residueDuration and the second only residueDegree. The third shows both joined by a slash,
     * and any other value, including null, hides the label.
     */
    public void setContentBean(PatientInfoBean bean) {
        int chatType = bean.getChatType();
        String visitType = bean.getVisitType();
        if (TextUtils.equals("时间", visitType)) {
            // The duration is multiplied by 1000L so the product is computed as a long before
            // formatDuring; for example, 90 becomes 90000.
            mView.setLimit(true, "剩余" + TimeUtils.formatDuring(bean.getResidueDuration() * 1000L));
        } else if (TextUtils.equals("次数", visitType)) {
            mView.setLimit(true, "剩余" + bean.getResidueDegree() + "次");
        } else if (TextUtils.equals("时间/次数", visitType)) {
            mView.setLimit(true, "剩余" + TimeUtils.formatDuring(bean.getResidueDuration() * 1000L)
                    + "/" + bean.getResidueDegree() + "次");
        } else {
            mView.setLimit(false, null);
        }
        String illnessDesc = bean.getIllnessDesc();
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the
        // description block.
        if (TextUtils.isEmpty(illnessDesc)) {
            mView.setSicknessDescribe(false, null);
        } else {
            String title = "疾病描述：";
            SpannableStringBuilder builder = new SpannableStringBuilder(title + illnessDesc);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Utils.getResourceColor(R.color.case_text_tint));
            // The span covers only the label prefix, from 0 to title.length(), so just the label
            // takes case_text_tint and the description keeps its default color.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            builder.setSpan(blackSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mView.setSicknessDescribe(true, builder);
        }

        // Same pattern as the description block, using the disease history and its own label.
        String illnessHistory = bean.getDiseaseHistory();
        if (TextUtils.isEmpty(illnessHistory)) {
            mView.setSicknessHistory(false, null);
        } else {
            String title = "疾病史：";
            SpannableStringBuilder builder = new SpannableStringBuilder(title + illnessHistory);
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Utils.getResourceColor(R.color.case_text_tint));
            builder.setSpan(blackSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mView.setSicknessHistory(true, builder);
        }

    }

    @Override
    public void startChat(int chatType, int consultChatId, int receiverId, boolean isNest) {
        // The logging Call is typed to ResponseBody while the Observable parses a ResultBean; only
        // the Observable runs.
        Call<ResponseBody> call = mRetrofitService.startChatCall(SPUtils.getString("token", ""),
                chatType, consultChatId, receiverId);
        Log.d("TAG", call.request().url().toString());
        Observable<ResultBean> observable = mRetrofitService.startChat(SPUtils.getString("token", ""),
                chatType, consultChatId, receiverId);

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResultBean resultBean) {
                        super.onNext(resultBean);
                        try {
                            // Success requires the result code to equal the string "00001"
                            // exactly. Any other code shows the server's desc if it has one, and
                            // otherwise the view gets null.
                            if (resultBean != null && TextUtils.equals(resultBean.getCode(),"00001")) {
                                // isNest plays no part in the request; it is only passed back to
                                // startChatSuccess.
                                mView.startChatSuccess(isNest);
                            } else if (resultBean != null && !TextUtils.isEmpty(resultBean.getDesc())) {
                                mView.startChatFail(resultBean.getDesc());
                            } else {
                                mView.startChatFail(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mView.startChatFail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.startChatFail(null);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void getChatNewHistory(int doctorId, int patientId, int chatType, int consultChatId) {
        Call<List<ChatListBean>> call = mRetrofitService.getChatNewHistoryCall(SPUtils.getString("token", ""),
                doctorId, patientId, chatType, consultChatId);
        Log.d("TAG", call.request().url().toString());
        Observable<List<ChatListBean>> observable = mRetrofitService.getChatNewHistory(SPUtils.getString("token", ""),
                doctorId, patientId, chatType, consultChatId);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ChatListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<ChatListBean> bean) {
                        super.onNext(bean);
                        try {
                            // Every path, including errors, gives the view a non-null list, which
                            // is empty when nothing usable arrived.
                            if (bean == null) {
                                mView.getChatHistory(new ArrayList<ChatListBean>());
                            } else {
                                // The cast expects the converter to have produced an ArrayList. If
                                // it did not, the ClassCastException is caught and the view gets
                                // an empty list.
                                mView.getChatHistory((ArrayList<ChatListBean>) bean);
                            }
                        } catch (Exception e) {
                            mView.getChatHistory(new ArrayList<ChatListBean>());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getChatHistory(new ArrayList<ChatListBean>());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels every tracked request; a request started after this is disposed as soon as it
        // subscribes.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
