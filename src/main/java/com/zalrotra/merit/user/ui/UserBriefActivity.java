/*
 * Screen for editing the doctor's introduction text. It preloads the last saved text, opens the
 * keyboard shortly after start, shows a live "n/1000" count while typing, and sends the trimmed
 * text through UserPresenter when the header's right text is tapped. Only after the server accepts
 * the text is it saved locally under "info" and the screen closed.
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

public class UserBriefActivity extends BaseActivity implements View.OnClickListener,UserView {
    private UserPresenter mPresenter;
    /**
     * Holds the text sent in onClick; postDataSuccess saves this value, so it must be set before
     * the request starts.
     */
    private String info;
    private EditText mUser_detail_brief_info;
    private TextView mBack_header_text_right,tv_editTextNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_brief);
        // Closes the soft keyboard, if it is open, before finishing.
        setHeadText("简介", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isKeyboardOpen()){
                    hideKeyboard();
                }
                finish();
            }
        });
        setkeyboardImmersionBar();
        showTimeKeyboard();
        bindViews();
        mPresenter = new UserPresenter(this);
    }

    private void bindViews() {

        tv_editTextNumber = (TextView) findViewById(R.id.tv_editTextNumber);
        mBack_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        mUser_detail_brief_info = (EditText) findViewById(R.id.user_detail_brief_info);


        mUser_detail_brief_info.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//变化后的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the full text after the change for afterTextChanged to measure.
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {

                editStart = mUser_detail_brief_info.getSelectionStart();
                editEnd = mUser_detail_brief_info.getSelectionEnd();
                // Runs for every edit, including the setText below that preloads saved text, so
                // the counter is right from the start: a saved 120-character intro shows
                // "120/1000".
                tv_editTextNumber.setText(String.valueOf(temp.length()) + "/1000");
                // When the text is over 1000 characters, the character before the cursor is
                // deleted and the text and cursor position are set back.
                if (temp.length() > 1000) {
                    MyToastUtil.show("你输入的字数已经超过了！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mUser_detail_brief_info.setText(s);
                    mUser_detail_brief_info.setSelection(tempSelection);
                }

            }
        });
        // Emoji are filtered out and input is capped at 1000 characters, matching the counter's
        // limit.
        mUser_detail_brief_info.setFilters(new InputFilter[]{InputFilterUtil.emojiFilter,new InputFilter.LengthFilter(1000)});

        mBack_header_text_right.setOnClickListener(this);
        // This local variable shadows the field; the field keeps only what onClick sends.
        String info = SPUtils.getString("info", "");
        if(!TextUtils.isEmpty(info)){
            mUser_detail_brief_info.setText(info);
            mUser_detail_brief_info.setSelection(info.length());
        }
    }

    /**
     * Shows the keyboard 200 ms after start rather than inside onCreate. TimerTask runs on the
     * timer's own thread, so the call is posted to the UI thread, and the one-shot timer is
     * cancelled.
     */
    private void showTimeKeyboard() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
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
        info = mUser_detail_brief_info.getText().toString().trim();
        // The trimmed text is checked, so whitespace-only input is refused with a toast and no
        // request is sent.
        if (TextUtils.isEmpty(info)) {
            MyToastUtil.show("请输入内容");
            return;
        }
        showCustomProgress();
        String token = SPUtils.getString("token","");
        mPresenter.updateDoctorInfo(token,info);

    }

    @Override
    public void postDataSuccess() {
        dismissCustomProgress();
        // Saving only on success keeps the stored intro in step with the server, and the next
        // visit preloads it.
        SPUtils.saveString("info", info);
        if(isKeyboardOpen()){
            hideKeyboard();
        }
        finish();
    }

    @Override
    public void postDataFail(String message) {
        dismissCustomProgress();
        // Unlike success, the screen stays open with the text kept so the user can try again.
        showHintDialog(null,"简介修改失败，请重新尝试");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
