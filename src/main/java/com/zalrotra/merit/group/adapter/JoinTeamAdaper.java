/*
 * Lists organisations from SectionBean.RstBean rows as single-choice items, each with a Glide
 * image, org name and member count text. A row tap is forwarded with its position to BaseAdapter's
 * listener. singleChoose records the id, name and position of a chosen row and rebinds everything,
 * so only that row shows the select icon. Callers read the public orgId and orgName fields for the
 * current choice.
 */
package com.zalrotra.merit.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.merit.R;
import com.zalrotra.merit.glide.GlideRoundTransform;
import com.zalrotra.merit.model.SectionBean;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.recycler.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JoinTeamAdaper extends BaseAdapter<SectionBean> {
    private List<SectionBean.RstBean> mShowList;
    private int size;
    /**
     * -1 until singleChoose runs, and orgName stays null until then.
     */
    public int orgId = -1;
    public String orgName;
    /**
     * -1 matches no row, so every row starts with the unselected icon.
     */
    private int lastClickPosition = -1;

    /**
     * The list is passed to super through a raw ArrayList cast, so it must be an ArrayList.
     */
    public JoinTeamAdaper(Context mContext, List<SectionBean.RstBean> mShowList, int size) {
        super(mContext, (ArrayList) mShowList);
        this.mShowList = mShowList;
        this.size = size;
    }

    @Override
    public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_add_member_list, parent, false);
        return new ViewHolder(mContext, view);
    }

    /**
     * Example: singleChoose(2) copies row 2's id and org name into the fields and sets
     * lastClickPosition to 2. After the rebind, row 2 shows select and the row selected before
     * shows yuan. The position must be inside the list, or get throws.
     */
    public void singleChoose(int position) {
        orgId = mShowList.get(position).getId();
        orgName = mShowList.get(position).getOrgName();
        this.lastClickPosition = position;
        // All rows are rebound because the previously selected row also has to switch back to the
        // unselected icon.
        notifyDataSetChanged();

    }

    @Override
    public void bindCustomViewHolder(ViewHolder holder, int position) {
        ImageView iv_image = (ImageView) holder.itemView.findViewById(R.id.iv_image);
        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform())
                .error(R.mipmap.head_doctor)
                .dontAnimate()
                .priority(Priority.HIGH);
        Glide.with(mContext).load(mShowList.get(position).getImgUrl()).apply(options).into(iv_image);
        TextView tv_orgName = (TextView) holder.itemView.findViewById(R.id.tv_orgName);
        tv_orgName.setText(mShowList.get(position).getOrgName());
        TextView tv_doctorCount = (TextView) holder.itemView.findViewById(R.id.tv_doctorCount);
        // A count of 0 shows "暂无成员" (no members yet), and a count of 5 shows "5人".
        tv_doctorCount.setText(mShowList.get(position).getDoctorCount() == 0 ? "暂无成员" : String.valueOf(mShowList.get(position).getDoctorCount()) + "人");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onClick(position);
            }
        });
        ImageView iv_select = (ImageView) holder.itemView.findViewById(R.id.iv_select);
        // Both branches set the icon because a recycled view may still carry the select icon from
        // another row.
        if (lastClickPosition == position) {
            iv_select.setImageResource(R.mipmap.select);
            iv_select.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            iv_select.setImageResource(R.mipmap.yuan);
            iv_select.setScaleType(ImageView.ScaleType.FIT_XY);
        }

    }


}
