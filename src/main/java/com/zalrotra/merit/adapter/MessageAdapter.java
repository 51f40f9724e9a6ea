/*
 * Lists notices (Message.RstBean) with an unread marker. A tap marks the notice read through the
 * presenter and then acts on its messageType: 0 opens an information dialog, 1 opens an invitation
 * dialog whose button accepts the invitation, and 2 asks the presenter to reload the doctor
 * profile. The acceptance and profile requests run on the io scheduler and deliver on the main
 * thread. Their disposables go into mCompositeDisposable, which onDestroy clears. A successful
 * acceptance fetches the doctor profile again, and saveDoctorData writes each field into the
 * SPUtils preferences.
 */
package com.zalrotra.merit.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.main.model.UserDataBean;
import com.zalrotra.merit.model.Message;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.model.SectionBean;
import com.zalrotra.merit.presenter.RefreshMainActiviyPresenter;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.recycler.ViewHolder;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MessageAdapter extends BaseAdapter<SectionBean> {
    private List<Message.RstBean> mShowList;
    private RefreshMainActiviyPresenter refreshMainActiviyPresenter;
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Both dialog methods share this builder and show, so show always points to the most recently
     * opened dialog, which the invitation callbacks dismiss.
     */
    private AlertDialog.Builder customizeDialog;
    private AlertDialog show;
    /**
     * Content type for the JSON request body built in invitation.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public MessageAdapter(Context mContext, List<Message.RstBean> mShowList) {
        super(mContext, (ArrayList) mShowList);
        this.mShowList = mShowList;
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
        // The cast requires the adapter's context to be an Activity; any other Context throws
        // ClassCastException.
        refreshMainActiviyPresenter = new RefreshMainActiviyPresenter((Activity) mContext);
    }

    @Override
    public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_message_list, parent, false);
        return new ViewHolder(mContext, view);
    }


    @Override
    public void bindCustomViewHolder(ViewHolder holder, final int position) {
        TextView tv_message = (TextView) holder.itemView.findViewById(R.id.tv_message);
        // Final so the click listener can switch the marker to the read image.
        final ImageView iv_right_round = (ImageView) holder.itemView.findViewById(R.id.iv_right_round);
        // Status 0 means unread and gets the round marker; a read message gets none.
        if (mShowList.get(position).getMessageStatus() == 0) {//0未读
            iv_right_round.setImageResource(R.drawable.round);
        } else {
            iv_right_round.setImageResource(R.drawable.no_round);
        }
        tv_message.setText(mShowList.get(position).getMessage());
        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marker is cleared on screen right away, before the read request finishes.
                iv_right_round.setImageResource(R.drawable.no_round);
                refreshMainActiviyPresenter.readmessage(SPUtils.getString("token", ""), mShowList.get(position));
                // Any messageType other than 0, 1 or 2 is only marked read.
                if (mShowList.get(position).getMessageType() == 0) {
                    //弹出不可以点击的提示信息对话框
                    showOneMessageDialog(position);
                } else if (mShowList.get(position).getMessageType() == 1) {
                    showCustomizeDialog(position);
                } else if (mShowList.get(position).getMessageType() == 2) {
                    refreshMainActiviyPresenter.getDoctorData(SPUtils.getString("token", ""));
                }
            }
        });
    }

    private void showOneMessageDialog(int position) {
        customizeDialog = new AlertDialog.Builder(mContext);
        final View dialogView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_message, null);
        customizeDialog.setView(dialogView);
        TextView edit_text = dialogView.findViewById(R.id.edit_text);
        edit_text.setText(mShowList.get(position).getMessage());
        Button button = dialogView.findViewById(R.id.login_button);
        button.setText("确定");
        dialogView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show was assigned by the show() call below before the dialog could be clicked,
                // so it refers to this dialog.
                show.dismiss();
            }
        });
        show = customizeDialog.show();
    }

    private void showCustomizeDialog(final int position) {
        customizeDialog = new AlertDialog.Builder(mContext);
        final View dialogView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_message, null);
        customizeDialog.setView(dialogView);
        TextView edit_text = dialogView.findViewById(R.id.edit_text);
        edit_text.setText(mShowList.get(position).getMessage());
        // Unlike the information dialog, the button keeps its layout text, and a tap sends the
        // acceptance instead of closing the dialog.
        dialogView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invitation(position);
            }
        });
        show = customizeDialog.show();
    }

    public void invitation(int position) {
        if (mShowList.get(position).getFromHospitalId() == SPUtils.getInteger("hospitalId", 0)) {
            //如果是同一组织
        }
        // The body has two keys: the saved accountid (0 if none) and the notice's fromHospitalId.
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("accountId", SPUtils.getInteger("accountid", 0));
        arrayMap.put("fromHospitalId", mShowList.get(position).getFromHospitalId());
        String json = GsonUtil.parseMapToJson(arrayMap);
        RequestBody body = RequestBody.create(JSON, json);
        // The token comes from preferences, or "" if none is saved.
        mRetrofitService.invitationAcceptance(SPUtils.getString("token", ""), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registered so that onDestroy can cancel the request if it is still in
                        // flight.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResultBean bean) {
                        super.onNext(bean);
                        try {
                            // Code "000002" counts as accepted: toast, refresh the profile, close
                            // the dialog. Any other code with a non-empty desc only shows a toast
                            // and leaves the dialog open.
                            if (bean != null && TextUtils.equals(bean.getCode(), "000002")) {
                                MyToastUtil.show(bean.getDesc());
                                getDoctorData(SPUtils.getString("token", ""));
                                show.dismiss();
                            } else if (bean != null && !TextUtils.isEmpty(bean.getDesc())) {
                                MyToastUtil.show(bean.getDesc());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the dialog is closed without showing any message here.
                        show.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Releases the requests still pending when the screen closes.
     */
    public void onDestroy() {
        // clear disposes everything added so far and leaves the container usable for later
        // requests, unlike dispose.
        mCompositeDisposable.clear();
    }

    /**
     * Fetches the doctor profile with the given token and saves it only when it carries a positive
     * account id.
     */
    public void getDoctorData(String token) {
        mRetrofitService.getDoctorData(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserDataBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(UserDataBean bean) {
                        super.onNext(bean);
                        if (bean != null) {
                            try {
                                // An accountId of 0 or less counts as no profile, and the
                                // preferences are left unchanged.
                                if (bean.getAccountId() > 0) {//获取到用户信息
                                    saveDoctorData(bean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // String.valueOf turns a null error message into "null" for the log.
                        Log.d("TAG", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    /**
     * Keys are written one by one with no rollback. A null diseaseList is saved as an empty list.
     */
    private void saveDoctorData(UserDataBean bean) {
        //保存登录信息
        SPUtils.saveString("account", bean.getMobile());
        SPUtils.saveString("info", bean.getInfo());
        SPUtils.saveString("skill", bean.getSkilled());
        // Disease names are collected in list order before being saved under "Diseases".
        List<UserDataBean.DiseaseListBean> diseaseList = bean.getDiseaseList();
        ArrayList<String> strings = new ArrayList<>();
        if (diseaseList != null) {
            for (UserDataBean.DiseaseListBean listBean : diseaseList) {
                strings.add(listBean.getName());
            }
        }
        SPUtils.setDataList("Diseases", strings);
        SPUtils.saveString("name", bean.getEmployeeName());
        SPUtils.saveInteger("gender", bean.getGender());
        SPUtils.saveInteger("standardhospitalId", bean.getStandardHospitalId());
        SPUtils.saveString("standardHospitalName", bean.getStandardHospitalName());
        // This hospitalId is the value invitation later compares with a notice's fromHospitalId.
        SPUtils.saveInteger("hospitalId", bean.getHospitalId());
        SPUtils.saveString("hospitalName", bean.getHospitalName());
        // A hospitalImgUrl that is not a String is saved as "".
        SPUtils.saveString("hospitalImgUrl", bean.getHospitalImgUrl() instanceof String ? (String) bean.getHospitalImgUrl() : "");
        SPUtils.saveString("office", bean.getDeptName());
        SPUtils.saveInteger("positionid", bean.getTitleId());
        SPUtils.saveString("positionname", bean.getTitleName());
        SPUtils.saveString("jobstarttime", bean.getJobStartTime());
        SPUtils.saveString("doctor_icon", bean.getImgUrl());
        SPUtils.saveString("background_doctor_icon", bean.getBackgroundImgUrl());
        SPUtils.saveInteger("is_certified", bean.getIsCertified());
        // The accountid saved here is the value invitation puts into its request body.
        SPUtils.saveInteger("accountid", bean.getAccountId());
        // The mobile number is saved under both "account" and "phone".
        SPUtils.saveString("phone", bean.getMobile());
        SPUtils.saveInteger("is_admin", bean.getIsAdmin());
    }

}
