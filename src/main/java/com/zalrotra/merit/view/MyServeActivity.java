/*
 * Sets a fixed header title and wires one row. Tapping ll_consult_set opens ConsultSetActivity
 * using the mContext supplied by BaseActivity. Nothing else is loaded, so that navigation is the
 * screen's only behaviour.
 */
package com.zalrotra.merit.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;

public class MyServeActivity extends BaseActivity {
    private LinearLayout ll_consult_set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_serve);
        setHeadText("我的服务");
        ll_consult_set = findViewById(R.id.ll_consult_set);
        ll_consult_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,ConsultSetActivity.class));
            }
        });
    }
}
