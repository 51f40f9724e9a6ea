/*
 * Shows a patient's case detail screen, whose add icon opens AilmentAddActivity.
 */
package com.zalrotra.merit.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;

/**
 * ===============================================
 * <p>
 * 类的作用: 病例详情
 * <p>
 *
 * ===============================================
 */
public class CaseDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mCase_detail_add_ailment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        setHeadText("患者病例");

        bindViews();
    }

    private void bindViews() {
        mCase_detail_add_ailment = findViewById(R.id.case_detail_add_ailment);
        mCase_detail_add_ailment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(mContext,AilmentAddActivity.class));
    }
}
