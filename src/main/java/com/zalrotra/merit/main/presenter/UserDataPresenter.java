/*
 * Fetches a doctor's profile and the unread-message state from the server, and routes the results
 * to a view or to an event bus. The constructor runs onCreate, so the service and the
 * CompositeDisposable exist before any request. Each request runs on the io scheduler and delivers
 * on the main thread. Its subscription is added to the CompositeDisposable, which onDestroy
 * disposes. A profile with a positive account id is written into SPUtils before the view hears of
 * success; any other reply, exception or stream error is reported as failure.
 */
package com.zalrotra.merit.main.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.zalrotra.merit.main.model.UserDataBean;
import com.zalrotra.merit.main.ui.UserDataView;
import com.zalrotra.merit.model.UnreadMessage;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserDataPresenter implements UserDataPresenterImpl {

    private UserDataView mView;
    private RetrofitService mRetrofitService;
    /**
     * Shared by both requests. Once onDestroy has disposed it, RxJava disposes at once any
     * subscription added to it later.
     */
    private CompositeDisposable mCompositeDisposable;

    public UserDataPresenter( UserDataView mView) {
        this.mView = mView;
        onCreate();
    }

    /**
     * Called by the constructor. Calling it again replaces both objects, and subscriptions held by
     * the old CompositeDisposable are then outside onDestroy's reach.
     */
    public void onCreate() {
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Asks the server for unread-message state using the token stored under "token". It only posts
     * an event and never calls the view.
     */
    public void unreadmessage(){
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        Log.e("TAG", GsonUtil.parseMapToJson(arrayMap));
        mRetrofitService.unreadmessage(SPUtils.getString("token",""))
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(new BaseObserver<UnreadMessage>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UnreadMessage bean) {
                        super.onNext(bean);
                        if (bean != null) {
                            try {
                                // Only a reply whose code is "000007" and whose rst flag is true
                                // triggers the event. TextUtils.equals returns false for a null
                                // code instead of throwing.
                                if (TextUtils.equals(bean.getCode(),"000007")&&bean.isRst()){
                                    // A new, empty UnreadMessage is posted rather than the reply,
                                    // so subscribers receive a signal and not the reply's fields.
                                    EventBus.getDefault().post(new UnreadMessage());
                                }
                            }catch (Exception e){

                            }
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
    public void getDoctorData(String token) {
        mRetrofitService.getDoctorData(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserDataBean>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }


                    @Override
                    public void onNext(UserDataBean bean) {
                        super.onNext(bean);
                        try {
                            // Example: a reply with accountId 0, as when the field was never set,
                            // goes to getUserDataFail and nothing is saved; accountId 15 goes on
                            // to saveDoctorData.
                            if (bean!=null&&bean.getAccountId()>0){
                                // The profile is saved before the view hears of success, so a
                                // save that throws reports failure alone.
                                saveDoctorData(bean);
                                mView.getUserDataSuccess();
                            }else {
                                mView.getUserDataFail();
                            }
                        }catch (Exception e){
                            mView.getUserDataFail();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // String.valueOf turns a null error message into the text "null" for the
                        // log.
                        Log.d("TAG",String.valueOf(e.getMessage()));
                        mView.getUserDataFail();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Copies the profile into SPUtils with one call per key, using key names chosen here rather
     * than taken from the fields. The calls are separate writes, so an exception partway leaves
     * the earlier keys updated and the later ones untouched, and getDoctorData then reports
     * failure.
     */
    private void saveDoctorData(UserDataBean bean) {
        SPUtils.saveString("account",bean.getMobile());
        SPUtils.saveString("info",bean.getInfo());
        SPUtils.saveString("skill",bean.getSkilled());
        // Only the disease names are kept, in server order; a missing list, like an empty one,
        // leaves the stored one as it was.
        List<UserDataBean.DiseaseListBean> diseaseList = bean.getDiseaseList();
        ArrayList<String>  strings=new ArrayList<>();
        if (diseaseList != null) for (UserDataBean.DiseaseListBean diseaseListBean:diseaseList){
            strings.add(diseaseListBean.getName());
        }
        SPUtils.setDataList("Diseases", strings);
        SPUtils.saveString("name",bean.getEmployeeName());
        SPUtils.saveInteger("gender",bean.getGender());
        SPUtils.saveInteger("standardhospitalId",bean.getStandardHospitalId());
        SPUtils.saveString("standardHospitalName",bean.getStandardHospitalName());
        SPUtils.saveInteger("hospitalId",bean.getHospitalId());
        SPUtils.saveString("hospitalName",bean.getHospitalName());
        // A hospitalImgUrl that is not a String (or null) is saved as "".
        SPUtils.saveString("hospitalImgUrl", bean.getHospitalImgUrl() instanceof String ? (String) bean.getHospitalImgUrl() : "");
        SPUtils.saveString("office",bean.getDeptName());
        SPUtils.saveInteger("positionid",bean.getTitleId());
        SPUtils.saveString("positionname",bean.getTitleName());
        SPUtils.saveString("jobstarttime",bean.getJobStartTime());
        SPUtils.saveString("doctor_icon",bean.getImgUrl());
        SPUtils.saveString("background_doctor_icon", bean.getBackgroundImgUrl());
        SPUtils.saveInteger("is_certified", bean.getIsCertified());//医生认证
        SPUtils.saveString("rejectreason",bean.getRejectReason());
        SPUtils.saveInteger("accountid",bean.getAccountId());
        // mobile is written a second time here, as "phone", beside "account" above.
        SPUtils.saveString("phone",bean.getMobile());
        SPUtils.saveInteger("is_admin",bean.getIsAdmin());
        SPUtils.saveInteger("standarddutytypeid",bean.getStandardDutyTypeId());
        // A missing image URL of these three is saved as "".
        SPUtils.saveString("id_card_imgurl",bean.getIdCardImgUrl() == null ? "" : bean.getIdCardImgUrl().toString());
        SPUtils.saveString("practice_imgurl",bean.getPracticeImgUrl() == null ? "" : bean.getPracticeImgUrl().toString());
        SPUtils.saveString("qualification_ImgUrl",bean.getQualificationImgUrl() == null ? "" : bean.getQualificationImgUrl().toString());
    }

    /**
     * Disposes every subscription added in onSubscribe, so replies still in flight are no longer
     * delivered to the view or the event bus. A request started afterwards is disposed as soon as
     * it subscribes.
     */
    @Override
    public void onDestroy() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
