/*
 * Lets a doctor view and edit basic profile data: gender, hospital, office text, position and job
 * start time. The values are loaded from SPUtils into the views on open and sent through
 * UserPresenter when the header's right text is tapped. Gender and start time are chosen with
 * wheel pickers built on first use. Hospital and position are chosen on
 * RegisterItemSearchActivity, and the returned name is mapped to an id using the lists
 * SelectItemPresenter loads in onCreate. The edited values stay in fields between these steps, and
 * postDataSuccess writes them back to the same SPUtils keys setDoctorData reads, so the next visit
 * shows them.
 */
package com.zalrotra.merit.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.DatePicker;
import cn.addapp.pickers.picker.SinglePicker;

import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.login.presenter.SelectItemPresenter;
import com.zalrotra.merit.login.ui.RegisterItemSearchActivity;
import com.zalrotra.merit.user.presenter.UserPresenter;
import com.zalrotra.merit.util.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class UserDetailDataActivity extends BaseActivity implements View.OnClickListener, UserView{

    private UserPresenter mPresenter;
    private SelectItemPresenter mItemPresenter;

    private TextView mUser_detail_data_name, mUser_detail_data_gender, mUser_detail_data_hospital, mUser_detail_data_position, mUser_detail_data_time;
    private EditText mUser_detail_data_office;
    private TextView mBack_header_text_right;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to tell a
     * hospital result from a position result.
     */
    private int REQUEST_HOSPITAL = 1;
    private int REQUEST_POSITION = 2;
    private DatePicker timePicker;
    private SinglePicker<String> itemPicker;

    private String office;
    private String jobStartTime;
    /**
     * Ids sent with an update. genderId uses 0 for unset, 1 for 男 and 2 for 女, the same mapping in
     * setDoctorData and setDataPost.
     */
    private int genderId, positionId, standardHospitalId;
    private String standardHospitalName, positionName;
    /**
     * Set by result code 111 and cleared when a hospital comes back with RESULT_OK; its value is
     * passed as the last argument of updateDoctorData.
     */
    private boolean myHospitalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_data);

        setHeadText("基本资料");

        setkeyboardImmersionBar();//沉浸式状态栏

        mItemPresenter = new SelectItemPresenter();
        // Both lists are fetched up front because onClick passes them to the search screen and
        // onActivityResult resolves returned names to ids through them.
        mItemPresenter.getHospitalList();
        mItemPresenter.getPositionList();

        // Views must be bound before setDoctorData, which writes the stored values into them.
        bindViews();

        setDoctorData();

        mPresenter = new UserPresenter(this);
    }

    /**
     * Reads each stored profile value into both the fields and the views, so a save without edits
     * resends the stored ids. A gender id other than 0, 1 or 2 leaves the gender view unchanged.
     */
    private void setDoctorData() { //获取医生信息
        String name = SPUtils.getString("name", "");
        genderId = SPUtils.getInteger("gender", 0);
        standardHospitalId = SPUtils.getInteger("standardhospitalId", 0);
        standardHospitalName = SPUtils.getString("standardHospitalName", "");
        office = SPUtils.getString("office", "");
        positionId = SPUtils.getInteger("positionid", 0);
        positionName = SPUtils.getString("positionname", "");
        jobStartTime = SPUtils.getString("jobstarttime", "");

        mUser_detail_data_name.setText(name);
        if (genderId == 0) {
            mUser_detail_data_gender.setText("");
        } else if (genderId == 1) {
            mUser_detail_data_gender.setText("男");
        } else if (genderId == 2) {
            mUser_detail_data_gender.setText("女");
        }
        mUser_detail_data_office.setText(office);
        mUser_detail_data_hospital.setText(standardHospitalName);
        mUser_detail_data_position.setText(positionName);
        mUser_detail_data_time.setText(jobStartTime);
    }

    private void bindViews() {
        mBack_header_text_right = (TextView) findViewById(R.id.back_header_text_right);
        mUser_detail_data_name = (TextView) findViewById(R.id.user_detail_data_name);
        mUser_detail_data_gender = (TextView) findViewById(R.id.user_detail_data_gender);
        mUser_detail_data_hospital = (TextView) findViewById(R.id.user_detail_data_hospital);
        mUser_detail_data_position = (TextView) findViewById(R.id.user_detail_data_position);
        mUser_detail_data_time = (TextView) findViewById(R.id.user_detail_data_time);
        mUser_detail_data_office = (EditText) findViewById(R.id.user_detail_data_office);

        mUser_detail_data_hospital.setOnClickListener(this);
        mUser_detail_data_position.setOnClickListener(this);
        mUser_detail_data_time.setOnClickListener(this);
        mUser_detail_data_gender.setOnClickListener(this);
        mBack_header_text_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_header_text_right:
                setDataPost();
                break;
            case R.id.user_detail_data_gender:
                // Each picker is built on the first tap, and every later tap reuses the same
                // instance.
                if (itemPicker == null) {
                    setGenderList();
                }
                itemPicker.show();
                break;
            case R.id.user_detail_data_hospital:
                // The current hospital text and the loaded name list go to the search screen; its
                // reply arrives in onActivityResult under REQUEST_HOSPITAL.
                Intent hositalIntent = new Intent(mContext, RegisterItemSearchActivity.class);
                hositalIntent.putExtra("isHospital", true);
                hositalIntent.putExtra("standardHospitalName", mUser_detail_data_hospital.getText().toString().trim());
                hositalIntent.putStringArrayListExtra("register_name_list", mItemPresenter.hospitalStringList);
                startActivityForResult(hositalIntent, REQUEST_HOSPITAL);
                break;
            case R.id.user_detail_data_position:
                Intent positionIntent = new Intent(mContext, RegisterItemSearchActivity.class);
                positionIntent.putExtra("office", mUser_detail_data_position.getText().toString().trim());
                positionIntent.putStringArrayListExtra("register_name_list", mItemPresenter.positionStringList);
                startActivityForResult(positionIntent, REQUEST_POSITION);
                break;
            case R.id.user_detail_data_time:
                if (timePicker == null) {
                    setTimePicker();
                }
                timePicker.show();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the request values from the views: names and office come from view text, while the
     * hospital and position ids come from the fields set by setDoctorData or onActivityResult.
     */
    private void setDataPost() {
        String gender = mUser_detail_data_gender.getText().toString().trim();
        standardHospitalName = mUser_detail_data_hospital.getText().toString().trim();
        office = mUser_detail_data_office.getText().toString().trim();
        positionName = mUser_detail_data_position.getText().toString().trim();
        String time = mUser_detail_data_time.getText().toString().trim();

        // Only the year is sent. The picker writes "year-month", so "2015-3" becomes "2015". An
        // empty view keeps the stored jobStartTime.
        if (!TextUtils.isEmpty(time)) {
            jobStartTime = time.split("-")[0];
        }

        // Gender text that is neither empty, 男 nor 女 leaves genderId at its previous value.
        if (TextUtils.isEmpty(gender)) {
            genderId = 0;
        } else if (TextUtils.equals("男", gender)) {
            genderId = 1;
        } else if (TextUtils.equals("女", gender)) {
            genderId = 2;
        }

        String token = SPUtils.getString("token", "");
        // Both branches send the same values and differ only in the final flag, which mirrors
        // myHospitalName; the hospital name is read again from the view.
        if (myHospitalName) {
            mPresenter.updateDoctorData(token, genderId, standardHospitalId, office, positionId, jobStartTime, mUser_detail_data_hospital.getText().toString().trim(), true);
        } else {
            mPresenter.updateDoctorData(token, genderId, standardHospitalId, office, positionId, jobStartTime, mUser_detail_data_hospital.getText().toString().trim(), false);
        }
    }

    /**
     * Saves the values just sent under the keys setDoctorData reads, then closes. The name key is
     * not written here.
     */
    @Override
    public void postDataSuccess() {
        dismissCustomProgress();
        SPUtils.saveInteger("gender", genderId);
        SPUtils.saveInteger("standardhospitalId", standardHospitalId);
        SPUtils.saveString("standardHospitalName", standardHospitalName);
        SPUtils.saveString("office", office);
        SPUtils.saveInteger("positionid", positionId);
        SPUtils.saveString("positionname", positionName);
        SPUtils.saveString("jobstarttime", jobStartTime);

        finish();
    }

    @Override
    public void postDataFail(String msg) {
        dismissCustomProgress();
        showHintDialog(null, "数据修改失败，请重新尝试");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 111 takes the returned name as it is, whatever the request code, without
        // looking up an id, so standardHospitalId keeps its previous value.
        if (resultCode == 111) {
            myHospitalName = true;
            standardHospitalName = data.getStringExtra("register_name_item");
            mUser_detail_data_hospital.setText(standardHospitalName);
        }

        // On RESULT_OK the chosen name is mapped back to its id through the lists loaded in
        // onCreate, and a hospital picked from the list clears the typed-name flag.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_HOSPITAL) {
                myHospitalName = false;
                standardHospitalName = data.getStringExtra("register_name_item");
                standardHospitalId = mItemPresenter.getHospitalId(standardHospitalName);
                mUser_detail_data_hospital.setText(standardHospitalName);
            }
            if (requestCode == REQUEST_POSITION) {
                positionName = data.getStringExtra("register_name_item");
                positionId = mItemPresenter.getPositionId(positionName);
                mUser_detail_data_position.setText(positionName);
            }
        }
    }

    //获取当前时间
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH counts from 0, so March gives 2 and this returns 3, matching the 1-based
        // months used in setRangeStart.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Allows picking from January 1970 up to the current month, with the current month selected at
     * first. The pick is shown as year-month and later cut to the year in setDataPost.
     */
    public void setTimePicker() {
        // year and month only
        timePicker = new DatePicker(this, 1);
        timePicker.setCanLoop(false);
        timePicker.setWheelModeEnable(true);
        timePicker.setTopPadding(15);
        timePicker.setRangeStart(1970, 1);
        timePicker.setRangeEnd(getYear(), getMonth());
        timePicker.setSelectedItem(getYear(), getMonth());
        timePicker.setWeightEnable(true);
        timePicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                mUser_detail_data_time.setText(year + "-" + month);
            }
        });
    }

    /**
     * Offers 男 and 女. The picked text, not its index, goes into the view and is turned back into
     * genderId in setDataPost.
     */
    private void setGenderList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        itemPicker = new SinglePicker<>(this, list);
        itemPicker.setCanLoop(false);//禁用循环
        itemPicker.setWheelModeEnable(true);
        itemPicker.setSelectedIndex(0);
        itemPicker.setLineVisible(false);
        itemPicker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                mUser_detail_data_gender.setText(item);
            }
        });
    }

    /**
     * Releases the presenter along with the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }
}
