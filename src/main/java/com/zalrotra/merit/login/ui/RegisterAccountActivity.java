/*
 * Runs the account registration form: phone number with SMS code, password typed twice, name,
 * hospital, office and position. Hospital and position are picked on RegisterItemSearchActivity,
 * fed with the name lists that SelectItemPresenter loads at start, and the chosen names are turned
 * back into ids through that same presenter. PasswordPresenter sends the code and the registration
 * and answers through the RegisterAccountView callbacks; a sent code starts the button countdown
 * and a successful registration closes the screen. The hospital may also be a typed name, marked
 * by myHospitalName and passed on with the registration.
 */
package com.zalrotra.merit.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.login.presenter.PasswordPresenter;
import com.zalrotra.merit.login.presenter.SelectItemPresenter;
import com.zalrotra.merit.util.InputFilterUtil;
import com.zalrotra.merit.util.TimeCount;
import com.zalrotra.merit.util.Utils;

public class RegisterAccountActivity extends BaseActivity implements View.OnClickListener, RegisterAccountView {

    private EditText mRegister_phone_edit, mRegister_code_edit, mRegister_password_edit,
            mRegister_again_password_edit, mRegister_name_edit, mRegister_office_button;
    private TextView mRegister_hospital_button, mRegister_position_button;
    private Button mRegister_code_button, mRegister_post_button;
    /**
     * Handles SMS code sending and the registration request, answering through this activity's
     * RegisterAccountView methods.
     */
    private PasswordPresenter mPresenter;
    private TimeCount mTime;
    /**
     * Ids of the picked hospital and position; they stay 0, the Java default, until a list pick
     * returns RESULT_OK.
     */
    private int hospitalId;
    private int positionId;
    /**
     * Request codes that onActivityResult uses to tell a hospital pick from a position pick.
     */
    private int REQUEST_HOSPITAL = 1;
    private int REQUEST_POSITION = 2;
    /**
     * Holds the hospital and position name lists sent to the picker and maps a picked name back to
     * its id.
     */
    private SelectItemPresenter mItemPresenter;
    /**
     * Set when the picker returns code 111 for a typed name, cleared again by a list pick.
     */
    private boolean myHospitalName;     //判断是否是自己输入的医院名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_account);
        setHeadText("注册");
        setkeyboardImmersionBar();
        mPresenter = new PasswordPresenter(this);
        mItemPresenter = new SelectItemPresenter();
        bindViews();
        // Both lists are requested after bindViews; the picker receives whatever the presenter's
        // lists hold at the moment of the tap.
        mItemPresenter.getHospitalList();
        mItemPresenter.getPositionList();
    }

    /**
     * 用于获取控件和设置点击事件
     */
    private void bindViews() {
        mRegister_phone_edit = (EditText) findViewById(R.id.register_phone_edit);
        mRegister_code_edit = (EditText) findViewById(R.id.register_code_edit);
        mRegister_code_button = (Button) findViewById(R.id.register_code_button);
        mRegister_password_edit = (EditText) findViewById(R.id.register_password_edit);
        mRegister_again_password_edit = (EditText) findViewById(R.id.register_again_password_edit);
        mRegister_name_edit = (EditText) findViewById(R.id.register_name_edit);
        // Name and office fields reject emoji and cap input at 100 characters, the same filters
        // the picker's search field uses.
        mRegister_name_edit.setFilters(new InputFilter[]{InputFilterUtil.emojiFilter,new InputFilter.LengthFilter(100)});
        mRegister_hospital_button = (TextView) findViewById(R.id.register_hospital_button);
        mRegister_office_button = (EditText) findViewById(R.id.register_office_button);
        mRegister_office_button.setFilters(new InputFilter[]{InputFilterUtil.emojiFilter,new InputFilter.LengthFilter(100)});
        mRegister_position_button = (TextView) findViewById(R.id.register_position_button);
        mRegister_post_button = (Button) findViewById(R.id.register_post_button);
        mRegister_hospital_button.setOnClickListener(this);
        mRegister_position_button.setOnClickListener(this);
        mRegister_post_button.setOnClickListener(this);
        mRegister_code_button.setOnClickListener(this);
        mTime = new TimeCount(60000, 1000, mRegister_code_button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_hospital_button:
                Intent hositalIntent = new Intent(mContext, RegisterItemSearchActivity.class);
                // Only the hospital picker gets isHospital, which keeps the picker's right header
                // button visible so a typed name can be returned.
                hositalIntent.putExtra("isHospital", true);
                hositalIntent.putStringArrayListExtra("register_name_list", mItemPresenter.hospitalStringList);
                startActivityForResult(hositalIntent, REQUEST_HOSPITAL);
                break;
            case R.id.register_position_button:
                Intent positionIntent = new Intent(mContext, RegisterItemSearchActivity.class);
                positionIntent.putStringArrayListExtra("register_name_list", mItemPresenter.positionStringList);
                startActivityForResult(positionIntent, REQUEST_POSITION);
                break;
            case R.id.register_post_button:
                postRegisterAccount();
                break;
            case R.id.register_code_button:
                //发送验证短信
                sendPhoneCode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the code the picker sets when its right header button returns the typed text; the
        // hospital text is replaced while hospitalId keeps whatever an earlier list pick stored.
        if(resultCode== 111){
            myHospitalName = true;
            String item = data.getStringExtra("register_name_item");
            mRegister_hospital_button.setText(item);
        }
        // A list pick returns RESULT_OK; leaving the picker by its back control returns neither
        // code, so nothing here changes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_HOSPITAL) {
                String item = data.getStringExtra("register_name_item");
                // The name is mapped back to an id through the same presenter lists that fed the
                // picker.
                hospitalId = mItemPresenter.getHospitalId(item);
                myHospitalName = false;
                mRegister_hospital_button.setText(item);
            }
            if (requestCode == REQUEST_POSITION) {
                String item = data.getStringExtra("register_name_item");
                positionId = mItemPresenter.getPositionId(item);
                mRegister_position_button.setText(item);
            }
        }
    }

    /**
     * 发送手机验证码
     */
    private void sendPhoneCode() {
        String phone_code = mRegister_phone_edit.getText().toString().trim();
        // Only a trimmed 11-character number triggers a send; other input is ignored with no
        // message.
        if (!TextUtils.isEmpty(phone_code) && phone_code.length() == 11) {
            mPresenter.sendPhoneCode(phone_code);
        }
    }

    @Override
    public void getPhoneCodeSuccess() {
        // The countdown starts only once the presenter reports the code was sent.
        mTime.start();
    }

    @Override
    public void getPhoneCodeFail(String error) {
        if (TextUtils.isEmpty(error)) {
            showHintDialog(null, R.string.send_note_fail);
        } else {
            showHintDialog(null, error);
        }
    }

    /**
     * 用于注册账号
     */
    private void postRegisterAccount() {
        String phone = mRegister_phone_edit.getText().toString().trim();
        String code = mRegister_code_edit.getText().toString().trim();
        String password = mRegister_password_edit.getText().toString().trim();
        String again_password = mRegister_again_password_edit.getText().toString().trim();
        String name = mRegister_name_edit.getText().toString().trim();
        String hospital = mRegister_hospital_button.getText().toString().trim();
        String office = mRegister_office_button.getText().toString().trim();
        String position = mRegister_position_button.getText().toString().trim();
        // Checks run top to bottom and the first failure picks the dialog; the password pair is
        // compared before its length is checked, and the hospital check reads the displayed text,
        // so a typed hospital name passes too.
        if (TextUtils.isEmpty(phone)) {
            showHintDialog(null, R.string.phone_not_empty);
        } else if (TextUtils.isEmpty(code)) {
            showHintDialog(null, R.string.code_not_empty);
        } else if (TextUtils.isEmpty(password)) {
            showHintDialog(null, R.string.password_not_empty);
        } else if (TextUtils.isEmpty(again_password)) {
            showHintDialog(null, R.string.again_password_not_empty);
        } else if (!TextUtils.equals(password, again_password)) {
            showHintDialog(null, R.string.password_not_equals);
        } else if (password.length() < 6) {
            showHintDialog(null, R.string.password_limit);
        } else if (TextUtils.isEmpty(name)) {
            showHintDialog(null, R.string.name_not_empty);
        } else if (TextUtils.isEmpty(hospital)) {
            showHintDialog(null, R.string.hospital_not_empty);
        } else if (TextUtils.isEmpty(office)) {
            showHintDialog(null, R.string.office_not_empty);
        } else if (TextUtils.isEmpty(position)) {
            showHintDialog(null, R.string.position_not_empty);
        } else {
            // The progress dialog stays up until registerSuccess or registerFail dismisses it.
            showCustomProgress();
            // Both calls are identical apart from the final flag, which tells the presenter
            // whether the hospital text was typed rather than picked; the password goes through
            // Utils.getMD5Str before it is sent.
            if(myHospitalName){
                mPresenter.registerPhone(phone, code, Utils.getMD5Str(password), name, office,
                        positionId, hospitalId, mRegister_hospital_button.getText().toString().trim(),true);
            }else{
                mPresenter.registerPhone(phone, code, Utils.getMD5Str(password), name, office,
                        positionId, hospitalId, mRegister_hospital_button.getText().toString().trim(),false);
            }

        }
    }

    @Override
    public void registerSuccess() {
      runOnUiThread(new Runnable() {
          @Override
          public void run() {
          }
      });
        dismissCustomProgress();
        // Finishing returns to the screen that opened this one.
        finish();
    }

    @Override
    public void registerFail(String error) {
        dismissCustomProgress();
        // A null or empty error is replaced by a generic retry message.
        if (TextUtils.isEmpty(error)) {
            showHintDialog(null, "注册失败，请重新注册");
        } else {
            showHintDialog(null, error);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The code countdown would go on ticking on this closed screen.
        if (mTime != null) mTime.cancel();
    }
}
