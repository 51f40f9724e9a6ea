/*
 * Turns a camera photo into a team join. onCreate opens the camera, onActivityResult passes the
 * compressed photo's path to decode, and decode turns the file into a bitmap and the bitmap into
 * QR text with ZXing. scanResult parses that text as Scan JSON, and invitationAcceptance sends the
 * account and hospital ids to the server. A success code reloads the doctor's data through
 * RefreshMainActiviyPresenter.
 */
package com.zalrotra.merit.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.model.ResultBean;
import com.zalrotra.merit.model.Scan;
import com.zalrotra.merit.presenter.RefreshMainActiviyPresenter;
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

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 扫一扫: takes a picture of a team's QR code (ZXingActivity), reads model/Scan from it and joins
 * that team, as accepting an invitation does.
 */
public class ScanActivity extends BaseActivity {

    /**
     * The media type of the JSON request body that invitationAcceptance builds.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private RetrofitService mRetrofitService;
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setHeadText("扫一扫");
        mRetrofitService = RetrofitHelper.getInstance().getServer();
        mCompositeDisposable = new CompositeDisposable();
        findViewById(R.id.bt_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        // The camera opens on its own only the first time the screen is created. After the
        // activity is recreated it waits for the bt_scan button, so a second camera is not
        // launched.
        if (savedInstanceState == null) {
            openCamera();
        }
    }

    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // Only the first picture is used. A null or empty result goes to scanResult as null,
            // which gives the "not recognised" toast.
            scanResult(result == null || result.isEmpty() ? null : decode(result.get(0).getCompressPath()));
        }
    }

    /**
     * The text of the QR code in the picture at path, or null when there is none.
     */
    public static String decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        byte[] bytes = read(path);
        if (bytes == null) {
            return null;
        }
        // This first pass only reads the image size into outWidth and outHeight, without
        // allocating any pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // A camera photo is scaled down to at most about 1280 pixels a side.
        int sample = 1;
        // Example: a 4000x3000 photo gives 4000/1 and then 4000/2=2000, both over 1280, so sample
        // becomes 4 and the bitmap decodes near 1000x750. If the size could not be read, outWidth
        // is -1, the loop never runs, and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        // A fresh Options object is used so that inJustDecodeBounds from the first pass does not
        // stop the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels writes ARGB ints row by row, and RGBLuminanceSource turns them into the grey
        // levels ZXing works on.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing spend more time per image, which helps with tilted or blurry
        // camera shots.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private static byte[] read(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The loop ends when read returns -1 at the end of the file. Any IOException makes the
            // whole read return null.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Joins the team whose Scan JSON text holds; anything else toasts and the screen stays.
     */
    public void scanResult(String text) {
        Scan scan = null;
        try {
            // Gson returns null for null text, and non-JSON text throws JsonParseException. Both
            // cases end in the toast below.
            scan = new Gson().fromJson(text, Scan.class);
        } catch (JsonParseException e) {
            scan = null;
        }
        // A hospital id of 0 is rejected. ZXingActivity writes 0 when no hospital id is stored, so
        // such a code cannot join a team.
        if (scan == null || scan.getFromHospitalId() == 0) {
            MyToastUtil.show("未识别到团队二维码，请重新扫描");
            return;
        }
        invitationAcceptance(scan.getFromHospitalId());
    }

    public void invitationAcceptance(int fromHospitalId) {
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        // The body is {"accountId":…,"fromHospitalId":…}, and accountId falls back to 0 when no
        // account id is stored.
        arrayMap.put("accountId", SPUtils.getInteger("accountid", 0));
        arrayMap.put("fromHospitalId", fromHospitalId);
        RequestBody body = RequestBody.create(JSON, GsonUtil.parseMapToJson(arrayMap));
        mRetrofitService.invitationAcceptance(SPUtils.getString("token", ""), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The request's Disposable is kept in the activity's container alongside
                        // any others.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ResultBean bean) {
                        super.onNext(bean);
                        if (bean == null) {
                            return;
                        }
                        // The server's description is shown on every reply, whether the join
                        // succeeded or failed.
                        MyToastUtil.show(bean.getDesc());
                        // Joined: the profile is reloaded and saved, then this screen finishes,
                        // so GroupFragment shows the clinic on resume.
                        if (TextUtils.equals(bean.getCode(), "000002")) {
                            new RefreshMainActiviyPresenter(ScanActivity.this)
                                    .getDoctorData(SPUtils.getString("token", ""));
                        }
                    }
                });
    }
}
