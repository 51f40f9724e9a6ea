/*
 * Runs the forgotten-password screen: the user enters a phone number, asks for an SMS code, then
 * submits that code with a new password typed twice. Taps go through onClick either to the code
 * request or to the form check, and ForgetPasswordPresenter does the network work and answers
 * through the ForgetPasswordView callbacks implemented below. A code send that succeeds starts the
 * button countdown, and a password change that succeeds closes the screen. The progress dialog
 * shown before amendPassword is dismissed in both result callbacks.
 */
package com.zalrotra.merit.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.login.model.PasswordResultBean;
import com.zalrotra.merit.login.presenter.ForgetPasswordPresenter;
import com.zalrotra.merit.util.TimeCount;

public class ForgetPasswordActivity extends BaseActivity implements ForgetPasswordView,View.OnClickListener {

    private EditText mForget_phone_edit, mForget_code_edit, mForget_password_edit,
            mForget_again_password_edit;
    private TimeCount mTime;
    private Button mForget_code_button, mForget_post_button;
    private ForgetPasswordPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setHeadText("忘记密码");
        bindViews();
        // The presenter receives this activity as its view, so its results land on the callback
        // methods below; it is released again in onDestroy.
        mPresenter = new ForgetPasswordPresenter(this);
    }

    /**
     * 用于获取控件和设置点击事件
     */
    private void bindViews() {
        mForget_phone_edit = (EditText) findViewById(R.id.forget_phone_edit);
        mForget_code_edit = (EditText) findViewById(R.id.forget_code_edit);
        mForget_code_button = (Button) findViewById(R.id.forget_code_button);
        mForget_password_edit = (EditText) findViewById(R.id.forget_password_edit);
        mForget_again_password_edit = (EditText) findViewById(R.id.forget_again_password_edit);
        mForget_post_button = (Button) findViewById(R.id.forget_post_button);
        // The countdown is built once with the code button but started only from sendNoteSuccess,
        // so it runs only after the presenter reports the code as sent.
        mTime = new TimeCount(60000, 1000, mForget_code_button);
        mForget_code_button.setOnClickListener(this);
        mForget_post_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forget_code_button:
                String phone_code = mForget_phone_edit.getText().toString().trim();
                // The number must be exactly 11 characters after trimming; anything else, such as
                // "138 0013 8000" at 13 characters, is ignored without any message.
                if(!TextUtils.isEmpty(phone_code) && phone_code.length() == 11) {
                    mPresenter.sendPhoneNote(phone_code);
                }
                break;
            case R.id.forget_post_button:
                setForgetPassword();
                break;
        }
    }

    /**
     * 用于忘记密码手机短信验证功能
     */
    private void setForgetPassword() {
        String phone = mForget_phone_edit.getText().toString().trim();
        String code = mForget_code_edit.getText().toString().trim();
        String password = mForget_password_edit.getText().toString().trim();
        String again_password = mForget_again_password_edit.getText().toString().trim();
        // Checks run in order and the first failure picks the dialog; for example passwords "abc"
        // and "abd" report the mismatch, not the length rule, because equality is tested before
        // length.
        if (TextUtils.isEmpty(phone)) {
            showHintDialog(null, R.string.phone_not_empty);
        }else if(TextUtils.isEmpty(code)){
            showHintDialog(null, R.string.code_not_empty);
        }else if(TextUtils.isEmpty(password)){
            showHintDialog(null, R.string.password_not_empty);
        }else if(TextUtils.isEmpty(again_password)){
            showHintDialog(null, R.string.again_password_not_empty);
        }else if(!TextUtils.equals(password, again_password)){
            showHintDialog(null, R.string.password_not_equals);
        }else  if (password.length() < 6) {
            showHintDialog(null, R.string.password_limit);
        }else{
            showCustomProgress();
            mPresenter.amendPassword(phone,code,password);
        }
    }

    @Override
    public void amendPasswordSuccess(PasswordResultBean result) {
        dismissCustomProgress();
        finish();
    }

    @Override
    public void amendPasswordFail(String error) {
        dismissCustomProgress();
        // A null or empty error falls back to the generic resource message.
        if (TextUtils.isEmpty(error)) {
            showHintDialog(null, R.string.amend_password_fail);
        } else {
            showHintDialog(null, error);
        }
    }

    @Override
    public void sendNoteSuccess() {
        mTime.start();
    }

    @Override
    public void sendNoteFail(String error) {
        if (TextUtils.isEmpty(error)) {
            showHintDialog(null, R.string.send_note_fail);
        } else {
            showHintDialog(null, error);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.onDestroy();
        // The code countdown would go on ticking on this closed screen.
        if (mTime != null) mTime.cancel();
    }
}
