/*
 * Entry screen for doctor certification. The start button opens AttestOneActivity and then calls
 * finish() on this screen, so backing out of the first step does not return here; each visit to
 * this screen therefore starts the three-step flow fresh.
 */
package com.zalrotra.merit.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;

/**
 *
 *  功能 申请医师认证
 */

public class DoctorAttestationActivity extends BaseActivity implements View.OnClickListener {
    private Button mDoctor_attest_start_button;
    private TextView mBack_header_text_right;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_attestation);
        setHeadText("实名认证1/3");
        bindViews();
    }
    private void bindViews() {
        mDoctor_attest_start_button = (Button) findViewById(R.id.doctor_attest_start_button);
        mDoctor_attest_start_button.setOnClickListener(this);   //开始认证
        mBack_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        mBack_header_text_right.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_attest_start_button:   //开始认证   跳转1/3
                Intent intent = new Intent(mContext, AttestOneActivity.class);
                startActivity(intent);
                finish();
                break;

        }
    }
}
