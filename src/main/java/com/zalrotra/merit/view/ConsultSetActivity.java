/*
 * Lets the user view and edit a consult charging setting. onCreate binds the widgets, fills the
 * preset fee table and calls getChatChargeSet, whose reply is copied into the switch, consult-type
 * buttons, fee buttons and time or count fields. submit runs updateCostSetData, which validates
 * the form, builds a JSON body from the widgets, and either creates a new setting or updates the
 * loaded one. The loaded CostSettingBean in bean decides which of those two requests is sent and
 * supplies its ids. feeScale and feeScaleMRadioButton are parallel arrays, and an EventBus
 * subscription shows or hides the settings panel until onDestroy unregisters it and disposes the
 * requests.
 */
package com.zalrotra.merit.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.model.ConsultStatus;
import com.zalrotra.merit.model.CostSettingBean;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.GsonUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.TimeUtils;
import com.zalrotra.merit.widget.MRadioButton;
import com.zalrotra.merit.widget.MRadioGroup;
import com.zalrotra.merit.widget.SwitchButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ConsultSetActivity extends BaseActivity {

    private LinearLayout ll_setting;
    private EditText et_time;
    private EditText et_minute;
    private SwitchButton switchButton;
    private TextView tv_other;
    private MRadioButton mrb1;
    private MRadioButton mrb2;
    private LinearLayout ll_time;
    private MRadioButton mb_time;
    private MRadioButton mb_number;
    private RelativeLayout rl_number;
    private EditText et_number;
    private LinearLayout ll_price;
    private MRadioGroup price;
    private MRadioButton price1;
    private MRadioButton price2;
    private MRadioButton price3;
    private MRadioButton price4;
    private MRadioButton price5;
    private MRadioButton price6;

    /**
     * Taken from the RetrofitHelper singleton; both the load and the save requests go through it.
     */
    private RetrofitService mRetrofitService;
    /**
     * Every request subscription adds its Disposable here so that onDestroy can cancel all of them
     * at once.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Set only by getChatChargeSet when the reply has a rateSettingId of 1 or more; while it is
     * null, updateCostSetData sends a create request and uses 11 and 0 for the id and
     * isIntelligent fields.
     */
    private CostSettingBean bean;
    private int count;
    private int number;

    /**
     * 价格区间
     */
    private String[] feeScale = new String[7];
    /**
     * 价格区间选项
     */
    private MRadioButton[] feeScaleMRadioButton = new MRadioButton[6];

    /**
     * Content type of the JSON body built in updateCostSetData.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_set);
        setHeadText("咨询设置");
        // Lets setConsultStatus receive ConsultStatus events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Indices 0–4 hold the values of price1–price5; index 5 belongs to price6 and is filled
        // later from the dialog or the server; index 6 has no button and its "0" is sent when no
        // fee button is checked. Example: price3 checked gives index 2, so "50" is sent.
        feeScale[0] = "5";
        feeScale[1] = "10";
        feeScale[2] = "50";
        feeScale[3] = "100";
        feeScale[4] = "200";
        feeScale[6] = "0";
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();

        ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        et_time = (EditText) findViewById(R.id.et_time);
        et_minute = (EditText) findViewById(R.id.et_minute);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        tv_other = (TextView) findViewById(R.id.tv_other);
        mrb1 = (MRadioButton) findViewById(R.id.mrb1);
        mrb2 = (MRadioButton) findViewById(R.id.mrb2);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        mb_time = (MRadioButton) findViewById(R.id.mb_time);
        mb_number = (MRadioButton) findViewById(R.id.mb_number);
        rl_number = (RelativeLayout) findViewById(R.id.rl_number);
        et_number = (EditText) findViewById(R.id.et_number);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        price = (MRadioGroup) findViewById(R.id.price);
        price1 = (MRadioButton) findViewById(R.id.price1);
        price2 = (MRadioButton) findViewById(R.id.price2);
        price3 = (MRadioButton) findViewById(R.id.price3);
        price4 = (MRadioButton) findViewById(R.id.price4);
        price5 = (MRadioButton) findViewById(R.id.price5);
        price6 = (MRadioButton) findViewById(R.id.price6);
        // 自定义价格：触摸时弹出输入对话框
        price6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The flag keeps the several touch events of one gesture from opening a second
                // dialog while one is already showing; the dialog's dismiss listener clears it.
                if (!showCustomizeDialog) {
                    showCustomizeDialog = true;
                    showCustomizeDialog();
                }
                return true;
            }
        });

        // The order must match the feeScale indices, because save and load both convert between
        // button and value by position.
        feeScaleMRadioButton[0] = price1;
        feeScaleMRadioButton[1] = price2;
        feeScaleMRadioButton[2] = price3;
        feeScaleMRadioButton[3] = price4;
        feeScaleMRadioButton[4] = price5;
        feeScaleMRadioButton[5] = price6;

        // The reply arrives asynchronously, so the widgets keep their layout defaults until onNext
        // runs.
        getChatChargeSet();
    }

    /**
     * Only changes visibility; the fee buttons keep their checked state, and updateCostSetData
     * still reads them when the panel is hidden.
     */
    public void charge(View view) {
        LinearLayout ll_price = findViewById(R.id.ll_price);
        ll_price.setVisibility(View.VISIBLE);
    }

    public void free(View view) {
        LinearLayout ll_price = findViewById(R.id.ll_price);
        ll_price.setVisibility(View.GONE);
    }

    public void otherPrice(View view) {
    }

    private AlertDialog.Builder customizeDialog;
    /**
     * Kept so that the confirm handler can dismiss the dialog it belongs to.
     */
    private AlertDialog show;
    private boolean showCustomizeDialog;//是否已显示对话框

    /**
     * Builds a new dialog from dialog_price on every call. The confirm button handles three cases:
     * a zero amount shows a toast; a non-empty amount sets the label, stores the text and checks
     * price6; an empty field shows another toast.
     */
    private void showCustomizeDialog() {
        customizeDialog = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_price, null);
        customizeDialog.setView(dialogView);
        dialogView.findViewById(R.id.login_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText edit_text = (EditText) dialogView.findViewById(R.id.edit_text);
                        // The trimmed text is parsed as a double, so "0" and "0.00" are both
                        // rejected here, while "30" falls through to the next branch.
                        if (edit_text.getText() != null && edit_text.getText().toString() != null && !"".equals(edit_text.getText().toString().trim()) && Double.parseDouble(edit_text.getText().toString().trim()) == 0) {
                            MyToastUtil.show("金额不能为0");
                        } else if (edit_text.getText() != null && edit_text.getText().toString() != null && !"".equals(edit_text.getText().toString().trim())) {
                            tv_other.setText(Integer.parseInt(edit_text.getText().toString()) + "元");
                            // The label shows the amount parsed as an integer, but the text is
                            // stored as typed, and that stored text is the value sent as feeScale
                            // when price6 is checked.
                            feeScale[5] = edit_text.getText().toString();
                            feeScaleMRadioButton[5].setChecked(true);
                            // Dismissing also fires the dismiss listener, which clears the same
                            // flag; closing the dialog by other means relies on that listener
                            // alone.
                            show.dismiss();
                            showCustomizeDialog = false;
                        } else {
                            MyToastUtil.show("请输入金额");
                        }
                    }
                });
        customizeDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showCustomizeDialog = false;
                    }
                });
        show = customizeDialog.show();
    }

    public void submit(View view) {
        updateCostSetData();
    }

    /**
     * The Call is built only so that its URL can be logged. The same request is then sent as an
     * Observable on the IO scheduler and observed on the main thread, so onNext can change
     * widgets. The token, account id and hospital id are read from SPUtils, with the defaults ""
     * and 0.
     */
    public void getChatChargeSet() {
        Call<CostSettingBean> call = mRetrofitService.getChatChargeSetCall(SPUtils.getString("token", ""),
                SPUtils.getInteger("accountid", 0), SPUtils.getInteger("hospitalId", 0));
        Log.d("TAG", call.request().url().toString());
        mRetrofitService.getChatChargeSet(SPUtils.getString("token", ""), SPUtils.getInteger("accountid", 0), SPUtils.getInteger("hospitalId", 0)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CostSettingBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);

                    }

                    @Override
                    public void onNext(final CostSettingBean bean) {
                        super.onNext(bean);
                        // Any exception while the values are applied ends the filling at that
                        // point; widgets already set keep their new state.
                        try {
                            // A missing setting, or an id below 1, leaves the form and the bean
                            // field unchanged.
                            if (bean == null || bean.getRateSettingId() < 1) {
                                return;
                            }

                            ConsultSetActivity.this.bean = bean;

                            // A consultStatus of 0 means the switch is on, matching the save side,
                            // which sends 0 when the toggle is on.
                            if (bean.getConsultStatus() == 0) {
                                switchButton.setToggleOn();
                                ll_setting.setVisibility(View.VISIBLE);
                            }

                            // A consultType of 0 corresponds to mrb1 being checked, and any other
                            // value to mrb2.
                            if (bean.getConsultType() == 0) {
                                mrb1.setChecked(true);
                                List<String> feeScaleList = Arrays.asList(feeScale);
                                // If the server fee equals a preset, its button is checked, except
                                // "0", whose index 6 has no button. Otherwise the value is treated
                                // as custom. Example: "50" gives index 2 and checks price3, while
                                // "30" checks price6, shows 30元 and sets feeScale[5] to "30".
                                if (feeScaleList.contains(bean.getFeeScale())) {
                                    if (!"0".equals(bean.getFeeScale())) {
                                        int i = feeScaleList.lastIndexOf(bean.getFeeScale());
                                        feeScaleMRadioButton[i].setChecked(true);
                                    }
                                } else {
                                    feeScaleMRadioButton[5].setChecked(true);
                                    tv_other.setText(bean.getFeeScale() + "元");
                                    feeScale[5] = bean.getFeeScale().trim();
                                }
                            } else {
                                mrb2.setChecked(true);
                                ll_price.setVisibility(View.GONE);
                            }

                            // A valueStatus of 0 is count mode, where consultValue is the count
                            // text. Otherwise consultValue is hours and minutes joined by a colon:
                            // "2:30" fills hours 2 and minutes 30, and "2" fills hours only,
                            // leaving the minute field untouched.
                            if (bean.getValueStatus() == 0) {
                                ll_time.setVisibility(View.GONE);
                                rl_number.setVisibility(View.VISIBLE);
                                mb_time.setChecked(false);
                                mb_number.setChecked(true);
                                et_number.setText(bean.getConsultValue());
                            } else {
                                String[] all = bean.getConsultValue().split(":");
                                String hours = all[0];

                                if (all.length > 1) {
                                    et_minute.setText(all[1]);
                                }
                                et_time.setText(hours);
                                ll_time.setVisibility(View.VISIBLE);
                                rl_number.setVisibility(View.GONE);
                                mb_time.setChecked(true);
                                mb_number.setChecked(false);
                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        try {
                            // getMessage() can be null; calling toString() on it then throws, and
                            // the catch logs the fixed fallback line instead.
                            Log.d("TAG", "e.getMessage().." + e.getMessage().toString());
                        } catch (Exception e1) {
                            Log.d("TAG", "e.getMessage()....error");
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                    }
                });
    }

    public void updateCostSetData() {

        // The loop keeps the last checked button of the six. If none is checked, feeIndex stays at
        // 6 and "0" is sent.
        int feeIndex = 6;
        for (int i = 0; i < 6; i++) {
            if (feeScaleMRadioButton[i].isChecked()) {
                feeIndex = i;
            }
        }

        //比较特殊判断
        if (mrb1.isChecked() && feeIndex == 6&&switchButton.isToggleOn()) {
            MyToastUtil.show("请选择收费标准");
            return;
        } else if ((switchButton.isToggleOn() && mb_time.isChecked() && TextUtils.isEmpty(et_time.getText().toString().trim()) && TextUtils.isEmpty(et_minute.getText().toString().trim()))
                || (switchButton.isToggleOn() && mb_time.isChecked() && TextUtils.isEmpty(et_time.getText().toString().trim()) && !TextUtils.isEmpty(et_minute.getText().toString().trim()) && Double.parseDouble(et_minute.getText().toString().trim()) == 0)
                || (switchButton.isToggleOn() && mb_time.isChecked() && !TextUtils.isEmpty(et_time.getText().toString().trim()) && TextUtils.isEmpty(et_minute.getText().toString().trim()) && Double.parseDouble(et_time.getText().toString().trim()) == 0)
                || (switchButton.isToggleOn() && mb_time.isChecked() && !TextUtils.isEmpty(et_time.getText().toString().trim()) && !TextUtils.isEmpty(et_minute.getText().toString().trim()) && Double.parseDouble(et_time.getText().toString().trim()) == 0 && Double.parseDouble(et_minute.getText().toString().trim()) == 0)) {
            MyToastUtil.show("请设置时长");
            return;
        } else if (switchButton.isToggleOn() && mb_number.isChecked() && TextUtils.isEmpty(et_number.getText().toString().trim())) {
            MyToastUtil.show("请设置次数");
            return;
        } else if (switchButton.isToggleOn() && mb_number.isChecked() && !TextUtils.isEmpty(et_number.getText().toString().trim()) && Double.parseDouble(et_number.getText().toString().trim()) == 0) {
            MyToastUtil.show("次数不能为0");
            return;
        } else if (switchButton.isToggleOn() && mb_time.isChecked() && !TextUtils.isEmpty(et_time.getText().toString().trim()) && Integer.parseInt(et_time.getText().toString()) >= 48) {
            MyToastUtil.show("时间不能超过或48小时");
            return;
        } else if (switchButton.isToggleOn() && mb_time.isChecked() && !TextUtils.isEmpty(et_minute.getText().toString().trim()) && Integer.parseInt(et_minute.getText().toString()) >= 60) {
            MyToastUtil.show("分钟不能输入超过60");
            return;
        }
        // All fields are sent even when the switch is off. consultStatus is 0 when the switch is
        // on, consultType is 0 for mrb1, and valueStatus is 1 for time mode. In time mode
        // consultValue uses "0" for an empty part: hours "3" with empty minutes gives "3:0". In
        // count mode it is the count text.
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("rateSettingId", String.valueOf(bean == null ? 11 : bean.getRateSettingId()));
        arrayMap.put("doctorAccountId", String.valueOf(SPUtils.getInteger("accountid", 0)));
        arrayMap.put("consultStatus", String.valueOf(switchButton.isToggleOn() ? 0 : 1));
        arrayMap.put("consultType", String.valueOf(mrb1.isChecked() ? 0 : 1));
        arrayMap.put("consultValue", mb_time.isChecked() ? (et_time.getText().toString().trim().equals("") ? "0" : et_time.getText().toString()) + ":" + (et_minute.getText().toString().trim().equals("") ? "0" : et_minute.getText().toString()) : et_number.getText().toString());
        arrayMap.put("valueStatus", String.valueOf(mb_time.isChecked() ? 1 : 0));
        arrayMap.put("feeScale", feeScale[feeIndex]);
        arrayMap.put("hospitalId", String.valueOf(SPUtils.getInteger("hospitalId", 0)));
        arrayMap.put("settingTime", TimeUtils.getNowString());
        arrayMap.put("isIntelligent", String.valueOf(bean == null ? 0 : bean.getIsIntelligent()));

        // The map is serialized by GsonUtil and wrapped as an application/json body for either
        // request.
        String toJson = GsonUtil.parseMapToJson(arrayMap);
        Log.d("TAG", toJson);
        RequestBody body = RequestBody.create(JSON, toJson);

        // With no loaded setting, a create request is posted with consultratesetting. Otherwise
        // updateCostSetData sends the loaded rateSettingId along with the body.
        if (bean == null || bean.getRateSettingId() == 0) {
            //添加
            mRetrofitService.consultratesetting(SPUtils.getString("token", ""), body).subscribeOn(Schedulers.io())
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
                                // The create reply's description is shown and the screen closes
                                // whatever the reply code is; a null reply throws inside the try
                                // and the screen stays open.
                                MyToastUtil.show(resultBean.getDesc());
                                ConsultSetActivity.this.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Log.d("TAG", String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        } else {
            //修改
            Call<ResponseBody> call = mRetrofitService.updateCostSetDataCall(SPUtils.getString("token", ""),
                    bean == null ? 11 : bean.getRateSettingId(), body);
            Log.d("TAG", call.request().url().toString());
            mRetrofitService.updateCostSetData(SPUtils.getString("token", ""),
                    bean == null ? 11 : bean.getRateSettingId(), body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            mCompositeDisposable.add(d);

                        }

                        @Override
                        public void onNext(ResultBean bean) {
                            super.onNext(bean);
                            if (bean != null) {
                                try {
                                    // The screen closes only when the code equals "00005"; any
                                    // other code leaves it open with no message.
                                    if (TextUtils.equals(bean.getCode(), "00005")) {
                                        MyToastUtil.show(bean.getDesc());
                                        ConsultSetActivity.this.finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Log.d("TAG", String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        }
    }

    /**
     * Only switches which input is visible; the mode that is saved is read from
     * mb_time.isChecked() in updateCostSetData.
     */
    public void setTime(View view) {
        ll_time.setVisibility(View.VISIBLE);
        rl_number.setVisibility(View.GONE);
    }

    public void setNumber(View view) {
        ll_time.setVisibility(View.GONE);
        rl_number.setVisibility(View.VISIBLE);
    }

    /**
     * Delivered on the main thread. It only shows or hides the panel; the switch state that is
     * saved is read separately when the user submits.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setConsultStatus(ConsultStatus consultStatus) {
        if (consultStatus.isConsultStatus()) {
            ll_setting.setVisibility(View.VISIBLE);
        } else {
            ll_setting.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops further ConsultStatus events from reaching this screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Requests still in flight no longer call back into the destroyed screen.
        mCompositeDisposable.dispose();
    }
}
