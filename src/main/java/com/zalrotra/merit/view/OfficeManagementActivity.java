/*
 * Shows the clinic management screen from values saved in SPUtils, without any network request
 * here. The hospital image and name come from stored keys. The admin row, hospital QR row and
 * create-QR row are made visible only when is_admin is stored as 1. The three public methods that
 * take a View are not called from this class. Their single View parameter matches the signature
 * that layout onClick handlers need, and each one opens another screen through BaseActivity's
 * startActivity(Class, boolean).
 */
package com.zalrotra.merit.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.glide.GlideRoundTransform;
import com.zalrotra.merit.group.BuildTeamActivity;
import com.zalrotra.merit.util.SPUtils;

public class OfficeManagementActivity extends BaseActivity {

    private LinearLayout ll_admin;
    private LinearLayout ll_createQrCode;
    private View view_hospitalqr;
    private ImageView mIvHospitalImg;
    private TextView mTvHospitalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_management);
        setHeadText("诊室管理");

        view_hospitalqr = findViewById(R.id.view_hospitalqr);
        ll_createQrCode = (LinearLayout) findViewById(R.id.ll_createQrCode);
        ll_admin = (LinearLayout) findViewById(R.id.ll_admin);
        // A missing is_admin key reads as 0, so the three rows keep whatever visibility the layout
        // gives them.
        if (SPUtils.getInteger("is_admin", 0) == 1) {
            ll_admin.setVisibility(View.VISIBLE);
            view_hospitalqr.setVisibility(View.VISIBLE);
            ll_createQrCode.setVisibility(View.VISIBLE);
        }

        mIvHospitalImg = (ImageView) findViewById(R.id.iv_hospitalImg);
        mTvHospitalName = (TextView) findViewById(R.id.tv_hospitalName);

        // The image is drawn with rounded corners, falls back to the head_doctor mipmap on error,
        // skips the fade-in and loads at high priority.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform())
                .error(R.mipmap.head_doctor)
                .dontAnimate()
                .priority(Priority.HIGH);
        Glide.with(this).load(SPUtils.getString("hospitalImgUrl", ""))
                .apply(options)
                .into(mIvHospitalImg);
        // The name is empty when no hospitalName has been saved.
        mTvHospitalName.setText(SPUtils.getString("hospitalName", ""));
    }

    public void createQrCode(View view) {
        startActivity(ZXingActivity.class, false);
    }

    public void startBuildTeam(View view) {
        startActivity(BuildTeamActivity.class, false);
    }

    public void hospitalqr(View view) {
        startActivity(HospitalqrActivity.class, false);
    }

}
