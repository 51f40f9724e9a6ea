/*
 * Edits the doctor's skill text, limited to 1000 characters with emoji filtered out and prefilled
 * from SPUtils key skill. Tapping the header's right text sends the trimmed text through
 * UserPresenter while a progress dialog shows. Success saves the text back under the same key,
 * hides the keyboard and closes; failure shows a hint dialog. The header's back action also hides
 * an open keyboard before closing.
 */
package com.zalrotra.merit.user.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.user.presenter.UserPresenter;
import com.zalrotra.merit.util.InputFilterUtil;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

public class UserSkilledActivity extends BaseActivity implements UserView, View.OnClickListener {

    private UserPresenter mPresenter;

    private TextView tv_editTextNumber;
    private EditText mUser_detail_brief_skill;
    private TextView mBack_header_text_right;

    private String skill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_skilled);

        setHeadText("擅长", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKeyboardOpen()) {
                    hideKeyboard();
                }
                finish();
            }
        });

        setkeyboardImmersionBar();//沉浸式状态栏设置

        // The keyboard is shown 200 ms later from a one-shot java.util.Timer, posted back to the
        // UI thread.
        showTimeKeyboard();

        bindViews();

        mPresenter = new UserPresenter(this);
    }

    private void bindViews() {
        tv_editTextNumber = (TextView) findViewById(R.id.tv_editTextNumber);
        mBack_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        mUser_detail_brief_skill = (EditText) findViewById(R.id.user_detail_brief_skill);
        // Updates the counter after each change, so 12 characters shows "12/1000". If the text
        // still goes past 1000, a toast is shown, the character before the cursor is deleted and
        // the cursor is set back to its earlier start position.
        mUser_detail_brief_skill.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mUser_detail_brief_skill.getSelectionStart();
                editEnd = mUser_detail_brief_skill.getSelectionEnd();
                tv_editTextNumber.setText(String.valueOf(temp.length()) + "/1000");
                if (temp.length() > 1000) {
                    MyToastUtil.show("你输入的字数已经超过了！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mUser_detail_brief_skill.setText(s);
                    mUser_detail_brief_skill.setSelection(tempSelection);
                }
            }
        });
        // LengthFilter cuts input at 1000 characters, so the watcher's branch above is a second
        // check. The filters also apply to the stored text set just below.
        mUser_detail_brief_skill.setFilters(new InputFilter[]{InputFilterUtil.emojiFilter, new InputFilter.LengthFilter(1000)});
        mBack_header_text_right.setOnClickListener(this);

        // This is a local variable, separate from the skill field. The cursor is moved to the end
        // of the restored text.
        String skill = SPUtils.getString("skill", "");
        if (!TextUtils.isEmpty(skill)) {
            mUser_detail_brief_skill.setText(skill);
            mUser_detail_brief_skill.setSelection(skill.length());
        }
    }

    private void showTimeKeyboard() {
        // The task cancels its own Timer, so the timer thread ends after this single run.
        // showKeyboard is called through runOnUiThread so it runs on the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard();
                    }
                });
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // Kept in the field so postDataSuccess saves exactly the text that was sent. Blank or
        // whitespace-only text gets a toast and sends no request.
        skill = mUser_detail_brief_skill.getText().toString().trim();

        if (TextUtils.isEmpty(skill)) {
            MyToastUtil.show("请输入内容");
            return;
        }

        showCustomProgress();
        mPresenter.updateDoctorSkill(SPUtils.getString("token", ""), skill);
    }

    @Override
    public void postDataSuccess() {
        dismissCustomProgress();
        SPUtils.saveString("skill", skill);
        if (isKeyboardOpen()) {
            hideKeyboard();
        }
        finish();
    }

    @Override
    public void postDataFail(String msg) {
        dismissCustomProgress();
        showHintDialog(null, "擅长修改失败，请重新尝试");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
