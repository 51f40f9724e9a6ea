/*
 * Binds SectionBean.RstBean entries into item_recycler_member_list rows, and the first `size`
 * positions show one kind of row while the rest show another. Rows below `size` show an
 * organization name with its doctor count, and later rows show an employee name with a title. Both
 * kinds load the entry's image through Glide and pass the clicked position to the click listener
 * inherited from BaseAdapter. mShowList keeps the reference given to the constructor, which casts
 * it to ArrayList for the base class, so a list of another type fails there with
 * ClassCastException.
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

public class QueryMemberListAdaper extends BaseAdapter<SectionBean> {
    /**
     * Count of leading section rows: with size 3, positions 0 to 2 are sections and 3 onward are
     * members; with 0 every row is a member.
     */
    private int size;
    private List<SectionBean.RstBean> mShowList;

    public QueryMemberListAdaper(Context mContext, List<SectionBean.RstBean> list, int size) {
        super(mContext, (ArrayList) list);
        this.mShowList = list;
        this.size = size;
    }


    @Override
    public void bindCustomViewHolder(ViewHolder holder, final int position) {
        // the first "size" entries are sections, the ones after them are members
        if (position > this.size - 1) {

            ImageView iv_image = holder.itemView.findViewById(R.id.iv_image);
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            // Rounded via GlideRoundTransform, with no crossfade; if the load fails, head_doctor
            // is shown instead.
            Glide.with(mContext).load(mShowList.get(position).getImgUrl()).apply(options).into(iv_image);
            TextView tv_orgName = holder.itemView.findViewById(R.id.tv_orgName);
            tv_orgName.setText(mShowList.get(position).getEmployeeName());
            TextView tv_doctorCount = holder.itemView.findViewById(R.id.tv_doctorCount);
            tv_doctorCount.setText(mShowList.get(position).getTitleName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the final parameter captured at bind time, so the listener
                    // receives the index this holder was last bound to.
                    mOnItemClickListener.onClick(position);
                }
            });
        } else {
            ImageView iv_image = holder.itemView.findViewById(R.id.iv_image);
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            Glide.with(mContext).load(mShowList.get(position).getImgUrl()).apply(options).into(iv_image);
            TextView tv_orgName = holder.itemView.findViewById(R.id.tv_orgName);
            tv_orgName.setText(mShowList.get(position).getOrgName());
            TextView tv_doctorCount = holder.itemView.findViewById(R.id.tv_doctorCount);
            // A count of 0 shows the "no members yet" text; otherwise the number is followed by
            // the person unit, so 5 becomes "5人".
            tv_doctorCount.setText(mShowList.get(position).getDoctorCount() == 0 ? "暂无成员" : mShowList.get(position).getDoctorCount() + "人");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_member_list, parent, false);
        return new ViewHolder(mContext, view);
    }

}
