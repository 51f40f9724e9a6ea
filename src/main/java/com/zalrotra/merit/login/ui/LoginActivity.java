/*
 * Drives the login screen: it prefills the saved account, asks for storage, phone-state, task and
 * camera permissions, checks the phone number and password, and hands them to LoginPresenter. The
 * presenter replies through the LoginView callbacks; success opens MainActivity and closes this
 * screen, failure shows a dialog. The register and forgot-password links only start their own
 * activities and leave this screen open beneath them.
 */
package com.zalrotra.merit.login.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.login.model.LoginBean;
import com.zalrotra.merit.login.presenter.LoginPresenter;
import com.zalrotra.merit.main.ui.MainActivity;
import com.zalrotra.merit.util.SPUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {
    /**
     * Request code passed to requestPermissions so that a permission result can be matched to this
     * request.
     */
    public static final int REQUEST_CODE = 1;
    private EditText mLogin_accout_edit, mLogin_password_edit;
    private Button mLogin_button;
    private TextView mLogin_register_accout, mLogin_forgrt_password;
    private LoginPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();
        getPermissions();
        // Created after bindViews and the permission request; no presenter call happens until the
        // login button is tapped.
        mPresenter = new LoginPresenter(this);
    }

    /**
     * 用于控件获取和点击事件的设置，以及选填数据的设置
     */
    private void bindViews() {
        mLogin_accout_edit = (EditText) findViewById(R.id.login_accout_edit);
        mLogin_password_edit = (EditText) findViewById(R.id.login_password_edit);
        mLogin_button = (Button) findViewById(R.id.login_button);
        mLogin_register_accout = (TextView) findViewById(R.id.login_register_accout);
        mLogin_forgrt_password = (TextView) findViewById(R.id.login_forgrt_password);
        mLogin_button.setOnClickListener(this);
        mLogin_register_accout.setOnClickListener(this);
        mLogin_forgrt_password.setOnClickListener(this);
        // Reads the "account" preference with an empty default; only a non-empty value fills the
        // field, with the cursor moved to its end by setSelection.
        String account = SPUtils.getString("account", "");
        if (!TextUtils.isEmpty(account)) {
            mLogin_accout_edit.setText(account);
            mLogin_accout_edit.setSelection(account.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                //登录
                loginByPhone();
                break;
            case R.id.login_register_accout:
                //注册账号
                startActivity(new Intent(mContext, RegisterAccountActivity.class));
                break;
            case R.id.login_forgrt_password:
                //忘记密码
                startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * 手机号登录
     */
    private void loginByPhone() {
        String account = mLogin_accout_edit.getText().toString().trim();
        String password = mLogin_password_edit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showHintDialog(null, R.string.mobile_login);
        } else if (account.length() < 11) {
            showHintDialog(null, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(password)) {
            showHintDialog(null, R.string.password_login);
        } else if (password.length() < 6) {
            showHintDialog(null, "请输入6~16位密码");
        } else {
            // The progress dialog stays up until loginSuccess or loginFail dismisses it.
            showCustomProgress("登录中...");
            mPresenter.loginByPassword(account, password);
        }
    }

    @Override
    public void loginSuccess(LoginBean result) {
        dismissCustomProgress();
        // Finishing after starting MainActivity keeps the back button from returning to the login
        // form.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    @Override
    public void loginFail(String error) {
        dismissCustomProgress();
        // A null or empty error is replaced by a generic retry message.
        if (TextUtils.isEmpty(error)) {
            showHintDialog(null, "登录失败，请重新尝试");
        } else {
            showHintDialog(null, error);
        }
    }

    /**
     * 用于获取使用内存读写权、获取手机信息或设备 ID、当前正在运行的任务以及相机的权限
     */
    public void getPermissions() {
        // Runtime permission checks exist only from API 23; earlier versions grant manifest
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            // If any one of the four permissions is missing, all four are requested together in
            // one prompt.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_TASKS)
                    != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.GET_TASKS,
                                Manifest.permission.CAMERA},
                        REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are not examined, so login works the same whether or not the user
        // allows the permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
