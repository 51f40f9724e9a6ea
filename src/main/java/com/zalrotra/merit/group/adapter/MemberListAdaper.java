/*
 * Binds SectionBean.RstBean rows into item_recycler_member_list views through BaseAdapter, with a
 * Glide-loaded image on every row. The first size rows are drawn as organisations, with the org
 * name and a member count that reads "暂无成员" for zero. Later rows are drawn as people, with
 * employee name and title. A tap on any row forwards its position to the listener held by
 * BaseAdapter. There is no selection state.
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

public class MemberListAdaper extends BaseAdapter<SectionBean> {
    private List<SectionBean.RstBean> mShowList;
    /**
     * Number of leading rows shown as organisations. With size 2 and five rows, positions 0 and 1
     * are organisations and positions 2 to 4 are employees.
     */
    private int size;

    public MemberListAdaper(Context mContext, List<SectionBean.RstBean> mShowList, int size) {
        // The raw ArrayList cast means the caller must supply an ArrayList, or the constructor
        // throws ClassCastException.
        super(mContext, (ArrayList) mShowList);
        this.mShowList = mShowList;
        this.size = size;
    }

    @Override
    public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_member_list, parent, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    public void bindCustomViewHolder(ViewHolder holder, int position) {

        // Equivalent to position >= size. A size of 0 sends every row to the employee branch.
        if (position > size-1){
            ImageView iv_image = (ImageView) holder.itemView.findViewById(R.id.iv_image);
            RequestOptions options = new RequestOptions().transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            // If the image fails to load, the head_doctor image is shown. dontAnimate avoids a
            // fade when a recycled view is reloaded.
            Glide.with(mContext).load(mShowList.get(position).getImgUrl()).apply(options).into(iv_image);
            TextView tv_orgName = (TextView) holder.itemView.findViewById(R.id.tv_orgName);
            tv_orgName.setText(mShowList.get(position).getEmployeeName());
            TextView tv_doctorCount = (TextView) holder.itemView.findViewById(R.id.tv_doctorCount);
            // The title goes straight to setText as a string, with no numeric conversion.
            tv_doctorCount.setText(mShowList.get(position).getTitleName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time, and a new listener replaces the
                    // recycled view's old one on each bind.
                    mOnItemClickListener.onClick(position);
                }
            });
        }else {
            ImageView iv_image = (ImageView) holder.itemView.findViewById(R.id.iv_image);
            RequestOptions options = new RequestOptions().transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            Glide.with(mContext).load(mShowList.get(position).getImgUrl()).apply(options).into(iv_image);
            TextView tv_orgName = (TextView) holder.itemView.findViewById(R.id.tv_orgName);
            tv_orgName.setText(mShowList.get(position).getOrgName());
            TextView tv_doctorCount = (TextView) holder.itemView.findViewById(R.id.tv_doctorCount);
            // Example: a doctor count of 0 shows "暂无成员" (no members yet), and a count of 12 shows
            // "12人".
            tv_doctorCount.setText(mShowList.get(position).getDoctorCount()==0?"暂无成员":String.valueOf(mShowList.get(position).getDoctorCount())+"人");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The organisation rows report taps through the same listener and in the same
                    // way as the employee rows.
                    mOnItemClickListener.onClick(position);
                }
            });
        }


    }


}
