/*
 * Shows the 我的 page. The layout is inflated in onCreateView, the views are bound and the click
 * targets wired in onViewCreated, and onResume fills in the avatar, name and certification text
 * from SPUtils. Each row opens its own screen through onClick, and the certification row is
 * visible only while the stored state is 0.
 */
package com.zalrotra.merit.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseFragment;
import com.zalrotra.merit.glide.GlideRoundTransform;
import com.zalrotra.merit.user.ui.PasswordAmendActivity;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.view.MessageActivity;
import com.zalrotra.merit.view.MyServeActivity;

/**
 * 我的页面: the doctor's avatar, name and certification state, and the entries to the profile,
 * certification, notices, consult service and password screens.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in bindViews, which runs from onViewCreated before onResume reads these fields.
     */
    private ImageView mIv_user_icon;
    private TextView mTv_user_name;
    private TextView mTv_user_certified;
    /**
     * Kept as a field, unlike the other rows, because onResume toggles its visibility.
     */
    private LinearLayout mLl_user_attest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeadText(view, "我的");
        bindViews(view);
    }

    private void bindViews(View view) {
        mIv_user_icon = view.findViewById(R.id.iv_user_icon);
        mTv_user_name = view.findViewById(R.id.tv_user_name);
        mTv_user_certified = view.findViewById(R.id.tv_user_certified);
        mLl_user_attest = view.findViewById(R.id.ll_user_attest);
        mLl_user_attest.setOnClickListener(this);
        view.findViewById(R.id.ll_user_info).setOnClickListener(this);
        view.findViewById(R.id.ll_user_message).setOnClickListener(this);
        view.findViewById(R.id.ll_user_serve).setOnClickListener(this);
        view.findViewById(R.id.ll_user_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case matches an id wired in bindViews; any other id falls through to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.ll_user_info:
                startActivity(new Intent(mContext, UserDetailActivity.class));
                break;
            case R.id.ll_user_attest:
                startActivity(new Intent(mContext, DoctorAttestationActivity.class));
                break;
            case R.id.ll_user_message:
                startActivity(new Intent(mContext, MessageActivity.class));
                break;
            case R.id.ll_user_serve:
                startActivity(new Intent(mContext, MyServeActivity.class));
                break;
            case R.id.ll_user_password:
                startActivity(new Intent(mContext, PasswordAmendActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so changes made on the profile and certification screens show.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform())
                .error(R.mipmap.head_doctor)
                .dontAnimate()
                .priority(Priority.HIGH);
        // Glide.with(this) ties the request to the fragment's lifecycle; if the stored doctor_icon
        // URL fails to load, the head_doctor image is shown in the round style.
        Glide.with(this)
                .load(SPUtils.getString("doctor_icon", ""))
                .apply(options)
                .into(mIv_user_icon);
        // Shows an empty name when none has been stored.
        mTv_user_name.setText(SPUtils.getString("name", ""));
        //  0 未认证  1 审核中  2 已认证  3 审核未通过
        int isCertified = SPUtils.getInteger("is_certified", 0);
        // Any value other than 1, 2 and 3, including the default 0 when the key is missing, falls
        // to the last branch and reads 未认证.
        if (isCertified == 2) {
            mTv_user_certified.setText("已认证");
        } else if (isCertified == 1) {
            mTv_user_certified.setText("审核中");
        } else if (isCertified == 3) {
            mTv_user_certified.setText("审核未通过");
        } else {
            mTv_user_certified.setText("未认证");
        }
        // Only a doctor who never applied starts the certification here; the other states go
        // through the profile screen.
        mLl_user_attest.setVisibility(isCertified == 0 ? View.VISIBLE : View.GONE);
    }
}
