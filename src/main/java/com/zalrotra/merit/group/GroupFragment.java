/*
 * Builds the clinic tab and chooses what it shows from values read through SPUtils. For a
 * certified account (is_certified 2) with a stored hospital name, it shows the hospital card, the
 * finance entry and the administrator label, and admins (is_admin 1) also see the member entry. A
 * certified account without that record gets the scan icon instead. bindViews applies this once
 * when the view is created and onResume again on each return, while onClick routes each entry to
 * its activity, sending the finance entry to different screens for admins and others.
 */
package com.zalrotra.merit.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.merit.R;
import com.zalrotra.merit.base.BaseFragment;
import com.zalrotra.merit.glide.GlideRoundTransform;
import com.zalrotra.merit.group.ui.MemberActivity;
import com.zalrotra.merit.util.MyToastUtil;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.view.OfficeManagementActivity;
import com.zalrotra.merit.view.ScanActivity;

/**
 * 诊室页面
 */

public class GroupFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mIvHospitalImg;
    private TextView mTvHospitalName;
    private TextView mTvAdministrator;
    private LinearLayout mLlCreate;
    private TextView line1;
    private LinearLayout mGroup_item_finance_layout, mGroup_item_member_layout, mGroup_item_ailment_layout;
    private Button mGroup_item_build_team;
    private ImageView mIvUpdateHospital;
    private TextView group_item_member_line;
    private ImageView back_header_right_img;

    /**
     * Inflates without attaching to the container; views are looked up later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置头部
        setHeadText(view, "诊室");
        bindViews(view);
    }

    private void bindViews(View view) {
        // The header's right image becomes the scan button; its listener is set for everyone, but
        // only the certified-without-hospital branches make it visible.
        back_header_right_img = view.findViewById(R.id.back_header_right_img);
        back_header_right_img.setImageResource(R.mipmap.scan);
        back_header_right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ScanActivity.class));
            }
        });
        line1 = view.findViewById(R.id.line1);
        group_item_member_line = view.findViewById(R.id.group_item_member_line);
        mTvHospitalName = view.findViewById(R.id.tv_hospitalName);
        mIvHospitalImg = view.findViewById(R.id.iv_hospitalImg);
        mIvUpdateHospital = view.findViewById(R.id.iv_update_hospital);
        mTvAdministrator = view.findViewById(R.id.tv_administrator);
        mLlCreate = view.findViewById(R.id.ll_create);
        mGroup_item_finance_layout = view.findViewById(R.id.group_item_finance_layout);
        mGroup_item_finance_layout.setOnClickListener(this);
        mGroup_item_member_layout = view.findViewById(R.id.group_item_member_layout);
        mGroup_item_member_layout.setOnClickListener(this);
        mGroup_item_ailment_layout = view.findViewById(R.id.group_item_ailment_layout);
        mGroup_item_ailment_layout.setOnClickListener(this);
        mGroup_item_build_team = view.findViewById(R.id.group_item_build_team);
        mGroup_item_build_team.setOnClickListener(this);
        // All three must hold: a non-zero standardhospitalId, a hospital name that is not blank
        // after trim, and is_certified equal to 2. A name of only spaces counts as none.
        if (SPUtils.getInteger("standardhospitalId", 0) != 0 && !SPUtils.getString("hospitalName", "")
                .trim().equals("") && SPUtils.getInteger("is_certified", 0) == 2) {
            // head_doctor is shown if the image fails to load, and dontAnimate skips the fade-in.
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            Glide.with(this)
                    .load(SPUtils.getString("hospitalImgUrl", ""))
                    .apply(options).into(mIvHospitalImg);
            line1.setVisibility(View.VISIBLE);
            mGroup_item_finance_layout.setVisibility(View.VISIBLE);
            mTvHospitalName.setText(SPUtils.getString("hospitalName", ""));
            // With a hospital, the create area and the build-team button are hidden.
            mLlCreate.setVisibility(View.GONE);
            mGroup_item_build_team.setVisibility(View.GONE);
            mTvAdministrator.setVisibility(View.VISIBLE);
            mIvHospitalImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, OfficeManagementActivity.class));
                }
            });

            // Only admins get the administrator label text and the member entry with its divider;
            // for others the label is visible but keeps its layout text.
            if (SPUtils.getInteger("is_admin", 0) == 1) {
                mTvAdministrator.setText("管理员");
                mGroup_item_member_layout.setVisibility(View.VISIBLE);
                group_item_member_line.setVisibility(View.VISIBLE);
            }
        } else if (SPUtils.getInteger("is_certified", 0) == 2) {
            back_header_right_img.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_item_build_team:
                // Certification is checked again on click, so an uncertified account gets a toast
                // instead of the team screen.
                if (SPUtils.getInteger("is_certified", 0) == 2) {
                    startActivity(new Intent(mContext, BuildTeamActivity.class));
                } else
                    MyToastUtil.show("您还未进行实名认证");
                break;
            case R.id.group_item_finance_layout:
                // Admins open FinanceActivity; everyone else opens FinanceMeActivity, which
                // queries the stored account id's income.
                if (SPUtils.getInteger("is_admin", 0) == 1) {
                    startActivity(new Intent(mContext, FinanceActivity.class));
                } else {
                    startActivity(new Intent(mContext, FinanceMeActivity.class));
                }
                break;
            case R.id.group_item_member_layout:
                startActivity(new Intent(mContext, MemberActivity.class));
                break;
            case R.id.group_item_ailment_layout:
                startActivity(new Intent(mContext, CaseAilmentActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated and on each return, so changes to the stored values show up
        // when coming back. Unlike bindViews it skips the standardhospitalId check, leaves the
        // build-team button alone and also reveals the update-hospital icon.
        if (!SPUtils.getString("hospitalName", "").trim().equals("") && SPUtils.getInteger("is_certified", 0) == 2) {
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            Glide.with(this)
                    .load(SPUtils.getString("hospitalImgUrl", ""))
                    .apply(options).into(mIvHospitalImg);
            // Views are only made visible here and never hidden again, so once shown they stay
            // shown while the view lives.
            line1.setVisibility(View.VISIBLE);
            if (SPUtils.getInteger("is_admin", 0) == 1) {
                mGroup_item_member_layout.setVisibility(View.VISIBLE);
                mTvAdministrator.setText("管理员");
                group_item_member_line.setVisibility(View.VISIBLE);
            }
            mGroup_item_finance_layout.setVisibility(View.VISIBLE);
            mTvHospitalName.setText(SPUtils.getString("hospitalName", ""));
            mLlCreate.setVisibility(View.GONE);
            mTvAdministrator.setVisibility(View.VISIBLE);
            mIvUpdateHospital.setVisibility(View.VISIBLE);
            // The listener is set again on each resume, and the new one replaces the previous one.
            mIvHospitalImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, OfficeManagementActivity.class));
                }
            });
        } else if (SPUtils.getInteger("is_certified", 0) == 2) {
            back_header_right_img.setVisibility(View.VISIBLE);
        }
    }

}
