/*
 * Fetches the signed-in doctor's profile and marks messages as read, working for a host activity.
 * getDoctorData calls the server on an io thread and handles the reply on the main thread. A
 * usable reply is written field by field into shared preferences through saveDoctorData, and then
 * the host activity is finished. readmessage posts a JSON body to the read-message endpoint and
 * takes no action on the reply. onCreate must run before either request, which the constructor
 * ensures.
 */
package com.zalrotra.merit.presenter;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.zalrotra.merit.main.model.UserDataBean;
import com.zalrotra.merit.model.Message;
import com.zalrotra.merit.model.ResultBean;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 刷新MainActivity中的个人列表信息
 */
public class RefreshMainActiviyPresenter {

    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;

    private Activity mView;

    /**
     * Content type for the JSON body that readmessage builds; the charset makes OkHttp encode the
     * string as UTF-8.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Keeps the activity so getDoctorData can finish it once the profile is stored.
     */
    public RefreshMainActiviyPresenter(Activity activity) {
        this.mView = activity;
        // Runs setup here so the service and the disposable container exist before any request
        // method is called.
        onCreate();
    }

    public void onCreate(){
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     *
     * 获取医生数据
     * @param token
     */
    public void getDoctorData(String token){
        // The token argument goes straight to the service call, and BaseObserver's hooks run
        // before this class's own handling in each callback.
        mRetrofitService.getDoctorData(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserDataBean>(){

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(UserDataBean userDataBean) {
                        // The parent hook runs first; after it, only the null check and the
                        // account id decide whether anything is saved.
                        super.onNext(userDataBean);
                        // A null reply is ignored quietly, and the activity stays open.
                        if(userDataBean!=null){
                            try
                            {
                                // Only a positive account id counts as a usable record; a null
                                // bean or an id of zero or less leaves storage untouched and the
                                // activity open. Exceptions from saving or finishing are caught
                                // and printed, so keys written before the failure stay saved.
                                if(userDataBean.getAccountId()>0){
                                    //保存数据
                                    saveDoctorData(userDataBean);

                                    //关闭活动
                                    mView.finish();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // String.valueOf makes a null error message log as the text "null".
                        Log.d("TAG", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     *
     * 保存个人信息内容
     * @param dataBean
     */
    private void saveDoctorData(UserDataBean dataBean){
        // Each field goes under a fixed preference key; both "account" and "phone" get the mobile
        // number.
        SPUtils.saveString("account",dataBean.getMobile()); //账号
        SPUtils.saveString("info",dataBean.getInfo()); //医生信息
        SPUtils.saveString("skill",dataBean.getSkilled()); //擅长
        List<UserDataBean.DiseaseListBean> diseaseListBeans=dataBean.getDiseaseList();
        // Names keep the order in which the server listed the diseases, so a list of [A, B] is
        // stored as ["A", "B"].
        ArrayList<String> diseaseArry=new ArrayList<>();
        // A null disease list is saved as an empty one.
        if (diseaseListBeans!=null) {
            for (UserDataBean.DiseaseListBean bean:diseaseListBeans) {
                diseaseArry.add(bean.getName());
            }
        }
        // The names are saved as one list under "Diseases", replacing whatever list was stored
        // before.
        SPUtils.setDataList("Diseases",diseaseArry); //疾病
        SPUtils.saveString("name",dataBean.getEmployeeName());
        SPUtils.saveInteger("gender", dataBean.getGender());
        SPUtils.saveInteger("standardhospitalId",dataBean.getStandardHospitalId());
        SPUtils.saveString("standardHospitalName",dataBean.getStandardHospitalName());
        SPUtils.saveInteger("hospitalId",dataBean.getHospitalId());
        SPUtils.saveString("hospitalName",dataBean.getHospitalName());
        // A value that is not a String is saved as "".
        SPUtils.saveString("hospitalImgUrl",dataBean.getHospitalImgUrl() instanceof String ? (String) dataBean.getHospitalImgUrl() : "");
        SPUtils.saveString("office",dataBean.getDeptName());
        SPUtils.saveInteger("positionid",dataBean.getTitleId());
        SPUtils.saveString("positionname",dataBean.getTitleName());
        SPUtils.saveString("jobstarttime",dataBean.getJobStartTime());
        SPUtils.saveString("doctor_icon",dataBean.getImgUrl());
        SPUtils.saveString("background_doctor_icon",dataBean.getBackgroundImgUrl());
        SPUtils.saveInteger("is_certified",dataBean.getIsCertified());
        SPUtils.saveString("rejectreason",dataBean.getRejectReason());
        // StatisticsPresenter reads this "accountid" key, with a default of 0, when it is built.
        SPUtils.saveInteger("accountid",dataBean.getAccountId());
        SPUtils.saveString("phone",dataBean.getMobile());
        SPUtils.saveInteger("is_admin",dataBean.getIsAdmin());
    }


    /**
     *
     * 已阅消息
     * @param token
     * @param rstBean
     */
    public void readmessage(String token, Message.RstBean rstBean){
        // The body holds only the message id, so an id of 42 becomes a JSON object whose one key
        // is "id" with the value 42.
        ArrayMap<String ,Object> arrayMap = new ArrayMap<>();
        arrayMap.put("id", rstBean.getId());
        String  jsonStr = GsonUtil.parseMapToJson(arrayMap);
        Log.e("TAG", jsonStr);
        RequestBody requestBody = RequestBody.create(JSON, jsonStr);
        // The token sent here is the one stored under "token", which defaults to "" when nothing
        // is stored.
        mRetrofitService.readmessage(SPUtils.getString("token",""),requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The subscription is kept in the shared container with the others.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResultBean resultBean) {
                        super.onNext(resultBean);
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

}
