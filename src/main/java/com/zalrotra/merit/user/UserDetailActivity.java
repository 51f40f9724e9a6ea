/*
 * Shows the signed-in user's profile hub: account, name, certification status and avatar, all read
 * from SPUtils, with each row opening a detail screen. The certification row branches on the
 * stored is_certified code. Code 0 opens the first attestation step, 1 shows a please-wait toast,
 * 3 opens a dialog with the rejection reason and a resubmit button, and 2 does nothing. The avatar
 * is reloaded in onResume, so a value stored while another screen such as PicturePostActivity was
 * in front shows up on return.
 */
package com.zalrotra.merit.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.glide.GlideRoundTransform;
import com.zalrotra.merit.user.ui.UserBriefActivity;
import com.zalrotra.merit.user.ui.UserDetailDataActivity;
import com.zalrotra.merit.user.ui.UserIlnessActivity;
import com.zalrotra.merit.user.ui.UserSkilledActivity;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;

/**
 * 个人资料
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mUser_detail_data_layout;
    private LinearLayout mUser_detail_attestation_layout;
    private ImageView mUser_detail_picture_img;
    private LinearLayout mUser_detail_brief_layout;
    private LinearLayout mUser_detail_skilled_layout;
    private LinearLayout mUser_detail_ilness_layout;
    private TextView mUser_detail_data_name;
    private TextView mUser_detail_data_account;
    protected TextView tv_isCertified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        setHeadText("我的资料");
        bindViews();
    }

    private void bindViews() {
        tv_isCertified = (TextView) findViewById(R.id.tv_isCertified);
        mUser_detail_data_name = (TextView) findViewById(R.id.user_detail_data_name);
        mUser_detail_data_account = (TextView) findViewById(R.id.user_detail_data_account);
        mUser_detail_data_layout = (LinearLayout) findViewById(R.id.user_detail_data_layout);
        mUser_detail_data_layout.setOnClickListener(this);
        mUser_detail_attestation_layout = (LinearLayout) findViewById(R.id.user_detail_attestation_layout);
        mUser_detail_attestation_layout.setOnClickListener(this);
        mUser_detail_picture_img = (ImageView) findViewById(R.id.user_detail_picture_img);
        mUser_detail_picture_img.setOnClickListener(this);
        mUser_detail_brief_layout = (LinearLayout) findViewById(R.id.user_detail_brief_layout);
        mUser_detail_brief_layout.setOnClickListener(this);
        mUser_detail_skilled_layout = (LinearLayout) findViewById(R.id.user_detail_skilled_layout);
        mUser_detail_skilled_layout.setOnClickListener(this);
        mUser_detail_ilness_layout = (LinearLayout) findViewById(R.id.user_detail_ilness_layout);
        mUser_detail_ilness_layout.setOnClickListener(this);
        // Filled once at creation; changes to account, name or status made elsewhere appear only
        // when this screen is rebuilt.
        mUser_detail_data_account.setText(SPUtils.getString("account", ""));
        mUser_detail_data_name.setText(SPUtils.getString("name", ""));
        isCertifiedInt = SPUtils.getInteger("is_certified", 0);
        //  0 未认证  1 审核中  2 已认证  3 审核未通过
        if (isCertifiedInt == 2) {
            tv_isCertified.setText("已认证");
        }else if (isCertifiedInt ==1){
            tv_isCertified.setText("审核中");
        }else if (isCertifiedInt ==3){
            tv_isCertified.setText("审核未通过");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_detail_data_layout:
                startActivity(new Intent(mContext, UserDetailDataActivity.class));
                break;
            case R.id.user_detail_attestation_layout:
                // Re-reads the status at tap time, since it may have changed after bindViews read
                // it.
                isCertifiedInt = SPUtils.getInteger("is_certified", 0);
                if (isCertifiedInt == 0) {
                    startActivity(new Intent(mContext, AttestOneActivity.class));
                }else if (isCertifiedInt == 1){
                    MyToastUtil.show("资料正在审核中，请耐心等待");
                }else if (isCertifiedInt == 3){
                    showCustomizeDialog();
                }
                break;
            case R.id.user_detail_picture_img:
                startActivity(new Intent(mContext, PicturePostActivity.class));
                break;
            case R.id.user_detail_brief_layout:
                startActivity(new Intent(mContext, UserBriefActivity.class));
                break;
            case R.id.user_detail_skilled_layout:
                startActivity(new Intent(mContext, UserSkilledActivity.class));
                break;
            case R.id.user_detail_ilness_layout:
                startActivity(new Intent(mContext, UserIlnessActivity.class));
                break;
        }
    }
    /**
     * Last read certification code. show holds the open dialog so that its buttons can close it.
     */
    private int isCertifiedInt;
    private AlertDialog show;

    /**
     * Builds a fresh dialog on each call and fills the rejection reason from SPUtils; the text is
     * empty when no reason is stored.
     */
    private void showCustomizeDialog() {
        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_user_deatil, null);
        customizeDialog.setView(dialogView);
        //审核拒绝内容
        TextView tv_rejectreason = (TextView) dialogView.findViewById(R.id.tv_rejectreason);
        tv_rejectreason.setText(SPUtils.getString("rejectreason", ""));
        //顶部关闭
        TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show is assigned when the dialog is displayed at the end of showCustomizeDialog,
                // before any button can be tapped, so it is set here.
                show.dismiss();
            }
        });

        TextView tv_again = (TextView) dialogView.findViewById(R.id.tv_again);
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
                // Closes the dialog first, then opens the first attestation step with
                // isUpdate=true. The status-0 path opens the same screen without that extra.
                Intent intent = new Intent(mContext, AttestOneActivity.class);
                intent.putExtra("isUpdate",true);
                startActivity(intent);
            }
        });
        show = customizeDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loaded in onResume rather than onCreate so the avatar refreshes each time the screen
        // returns to the front. It is drawn with rounded corners and shows the head placeholder on
        // failure.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform())
                .error(R.mipmap.head_doctor)
                .dontAnimate()
                .priority(Priority.HIGH);
        Glide.with(this)
                .load(SPUtils.getString("doctor_icon", ""))
                .apply(options)
                .into(mUser_detail_picture_img);
    }
}
