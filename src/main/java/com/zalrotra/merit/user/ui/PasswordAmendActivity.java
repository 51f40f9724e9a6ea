/*
 * Screen where a logged-in doctor changes the password. A tap on the header's right text checks
 * both fields and hands them to UserPresenter, and a successful change clears the saved token and
 * restarts at the login screen.
 */
package com.zalrotra.merit.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.application.Application;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.login.ui.LoginActivity;
import com.zalrotra.merit.user.presenter.UserPresenter;
import com.zalrotra.merit.util.SPUtils;

public class PasswordAmendActivity extends BaseActivity implements UserView, View.OnClickListener {
    private UserPresenter mPresenter;
    private TextView mBack_header_text_right;
    private EditText mUser_amend_old_password, mUser_amend_new_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_amend);
        setHeadText("修改密码");
        setkeyboardImmersionBar();
        bindViews();
        // The presenter is made after the views are bound and takes this activity as its UserView.
        mPresenter = new UserPresenter(this);
    }

    private void bindViews() {
        mBack_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        mUser_amend_old_password = (EditText) findViewById(R.id.user_amend_old_password);
        mUser_amend_new_password = (EditText) findViewById(R.id.user_amend_new_password);
        mBack_header_text_right.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        String oldPwd = mUser_amend_old_password.getText().toString().trim();
        String newPwd = mUser_amend_new_password.getText().toString().trim();

        // Both fields are trimmed first, so input of only spaces counts as empty. Only the new
        // password has a minimum length: "abc12" (5 characters) is refused, while "abc123" passes.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            showHintDialog(null, R.string.password_not_empty);
            return;
        } else if (newPwd.length() < 6) {
            showHintDialog(null, R.string.password_limit);
            return;
        }
        showCustomProgress();
        // An empty string is sent as the token when none is stored.
        String token = SPUtils.getString("token","");
        mPresenter.updateDoctorPassword(token, newPwd, oldPwd);
    }


    @Override
    public void postDataSuccess() {
        dismissCustomProgress();
        skipLoginActivity();
    }

    /**
     * Clearing the saved token ends the session. NEW_TASK with CLEAR_TASK removes every activity
     * of the old task, so Back cannot return into the logged-in screens.
     */
    private void skipLoginActivity() {
        SPUtils.saveString("token", "");
        finish();

        Intent intent = new Intent(Application.mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    @Override
    public void postDataFail(String message) {
        // Only the progress is dismissed; any message comes from the presenter's toast.
        dismissCustomProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending requests so no callback reaches this finished activity.
        mPresenter.onDestroy();
    }

}
