/*
 * Shows the clinic's QR code image. onCreate shows the stored hospital name, then calls
 * hospitalqr, which sends the stored token to the server on an IO thread and handles the reply on
 * the main thread. Glide loads the returned image address into iv_qr_code. When the reply has no
 * address, the server's description is toasted instead. Each subscription's Disposable goes into
 * mCompositeDisposable.
 */
package com.zalrotra.merit.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.model.DoctorQr;
import com.zalrotra.merit.retrofit.BaseObserver;
import com.zalrotra.merit.retrofit.RetrofitHelper;
import com.zalrotra.merit.retrofit.RetrofitService;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 诊室二维码: shows the hospital's QR code image that the server makes.
 */
public class HospitalqrActivity extends BaseActivity {

    private ImageView iv_qr_code;
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalqr);
        setHeadText("诊室二维码");
        // The service and the disposable container are set up before hospitalqr runs, because that
        // method uses both.
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        TextView tv_hospitalName = (TextView) findViewById(R.id.tv_hospitalName);
        // The name comes from local storage under "hospitalName" and shows as empty when nothing
        // is stored.
        tv_hospitalName.setText(SPUtils.getString("hospitalName", ""));
        hospitalqr();
    }

    public void hospitalqr() {
        // An empty token is still sent when none is stored, and the server's reply then decides
        // what is shown.
        mRetrofitService.hospitalqr(SPUtils.getString("token", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DoctorQr>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeping the Disposable in the activity's container lets the request be
                        // cancelled together with the others the activity holds.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(DoctorQr bean) {
                        super.onNext(bean);
                        // A null reply leaves the image view empty and shows no message.
                        if (bean == null) {
                            return;
                        }
                        // rst is the URL of the QR image; without it the server's desc is shown.
                        if (!TextUtils.isEmpty(bean.getRst())) {
                            Glide.with(HospitalqrActivity.this).load(bean.getRst()).into(iv_qr_code);
                        } else if (!TextUtils.isEmpty(bean.getDesc())) {
                            MyToastUtil.show(bean.getDesc());
                        }
                    }
                });
    }
}
