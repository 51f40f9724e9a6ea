/*
 * First step of a three-screen certification flow: the user picks one of three duty types from a
 * bottom dialog. The chosen label lives only in mAttest_one_stytle_text until the header's
 * right-hand text is tapped. That tap turns the label back into an id "1", "2" or "3", stores it
 * under standard_duty_typeid in SPUtils and opens AttestTwoActivity. When launched with isUpdate
 * true, the label is pre-filled from an integer stored under standarddutytypeid.
 */
package com.zalrotra.merit.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;

/**
 *
 *  功能 选择执业证类型
 */

public class AttestOneActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBack_header_text_right;

    private TextView mAttest_one_stytle_text;
    /**
     * Replaced by a new dialog on every showCustomizeDialog call; the option listeners dismiss
     * whichever one is current.
     */
    private AlertDialog mAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attest_one);
        setHeadText("实名认证1/3");
        bindViews();
    }

    private void bindViews() {
        mBack_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        mBack_header_text_right.setText("下一步");
        mBack_header_text_right.setOnClickListener(this);

        mAttest_one_stytle_text = (TextView) findViewById(R.id.attest_one_stytle_text);
        mAttest_one_stytle_text.setOnClickListener(this);

        // A missing extra counts as false, so the label is left as it is.
        boolean isUpdate = getIntent().getBooleanExtra("isUpdate",false);
        if (isUpdate) {
            // The default of -1 matches no branch, so with no stored value, or a value outside 1
            // to 3, the label is left untouched.
            if (SPUtils.getInteger("standarddutytypeid", -1) == 1) {
                mAttest_one_stytle_text.setText("临床医师");
            } else if (SPUtils.getInteger("standarddutytypeid", -1) == 2) {
                mAttest_one_stytle_text.setText("药师");
            } else if (SPUtils.getInteger("standarddutytypeid", -1) == 3) {
                mAttest_one_stytle_text.setText("其他医务工作者");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attest_one_stytle_text:
                showCustomizeDialog();
                break;
            case R.id.back_header_text_right:
                // The label text is the only record of the choice, so the strings matched here
                // must equal the ones the dialog writes; trim strips surrounding whitespace first.
                String attestType = mAttest_one_stytle_text.getText().toString().trim();
                if (!attestType.equals("")) {
                    // Non-empty text that matches none of the cases saves nothing but still opens
                    // the next screen.
                    switch (attestType) {
                        case "临床医师":
                            SPUtils.saveString("standard_duty_typeid", "1");
                            break;
                        case "药师":
                            SPUtils.saveString("standard_duty_typeid", "2");
                            break;
                        case "其他医务工作者":
                            SPUtils.saveString("standard_duty_typeid", "3");
                            break;
                    }
                    // This screen stays on the back stack; AttestThreeActivity finishes it after a
                    // successful submit.
                    startActivity(new Intent(mContext, AttestTwoActivity.class));
                } else {
                    MyToastUtil.show("请选择认证类型");
                }
                break;
        }
    }

    /**
     * Each call builds and shows a new dialog, then styles its window: bottom gravity, a
     * transparent background from ColorDrawable(0), and full screen width with height wrapping the
     * content.
     */
    private void showCustomizeDialog() {
        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_customize, null);
        customizeDialog.setView(dialogView);
        mAlertDialog = customizeDialog.create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mAlertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);   //自定义宽度
        // Option views are looked up on the dialog window, which holds the inflated
        // dialog_customize layout; each option only sets the label and closes the dialog, and
        // nothing is saved until the next-step tap.
        mAlertDialog.getWindow().findViewById(R.id.tv_clinicist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttest_one_stytle_text.setText("临床医师");
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.getWindow().findViewById(R.id.tv_medicine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttest_one_stytle_text.setText("药师");
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.getWindow().findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttest_one_stytle_text.setText("其他医务工作者");
                mAlertDialog.dismiss();
            }
        });
        // Cancel closes the dialog and keeps the previous label.
        mAlertDialog.getWindow().findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }
}
