/*
 * Shows the patient-information screen for adding a case: it inflates activity_ailment_add, sets
 * the header title and calls the base class's setkeyboardImmersionBar.
 */
package com.zalrotra.merit.group;

import android.os.Bundle;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;

/**
 * ===============================================
 * <p>
 * 类的作用: 添加病例
 * <p>
 *
 * ===============================================
 */
public class AilmentAddActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ailment_add);
        setHeadText("患者信息");
        setkeyboardImmersionBar();
    }
}
