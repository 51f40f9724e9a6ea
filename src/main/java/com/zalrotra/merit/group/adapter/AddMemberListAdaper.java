/*
 * Binds SectionBean.RstBean rows into RecyclerView items through BaseAdapter, with a Glide-loaded
 * image on each row. The first size rows show an organisation (org name and doctor count), and
 * every later row shows a person (employee name and title). A tap on the row goes to BaseAdapter's
 * listener with the bound position. A tap on the select frame adds or removes the row's account id
 * in the public hospitalIdList and swaps the icon. Callers read that list to get the current
 * selection, and each bind redraws the icon from it.
 */
package com.zalrotra.merit.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class AddMemberListAdaper extends BaseAdapter<SectionBean> {
    /**
     * The same list object is handed to super through a raw ArrayList cast, so the caller must
     * pass an ArrayList or construction throws ClassCastException.
     */
    private List<SectionBean.RstBean> mShowList;
    /**
     * Count of leading rows drawn as organisations. With size 3, positions 0 to 2 show org data
     * and position 3 onward shows employee data.
     */
    private int size;
    /**
     * Selected account ids as decimal strings. Every add, remove and contains call builds the key
     * with String.valueOf, so the entries match only while that format stays the same everywhere.
     */
    public ArrayList<String> hospitalIdList;

    public AddMemberListAdaper(Context mContext, List<SectionBean.RstBean> mShowList, int size) {
        super(mContext, (ArrayList) mShowList);
        this.mShowList = mShowList;
        this.size = size;
        hospitalIdList=new ArrayList<>();
    }

    @Override
    public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_add_member_list, parent, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    public void bindCustomViewHolder(ViewHolder holder, int position) {

        // This is the same test as position >= size. With size 0, every row takes the employee
        // branch.
        if (position > size-1){
            ImageView iv_image = (ImageView) holder.itemView.findViewById(R.id.iv_image);
            RequestOptions options = new RequestOptions().transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            // If the load fails, the head_doctor image is shown. dontAnimate stops a fade from
            // playing when a recycled view is reloaded.
            Glide.with(mContext).load(mShowList.get(position).getImgUrl()).apply(options).into(iv_image);
            TextView tv_orgName = (TextView) holder.itemView.findViewById(R.id.tv_orgName);
            tv_orgName.setText(mShowList.get(position).getEmployeeName());
            TextView tv_doctorCount = (TextView) holder.itemView.findViewById(R.id.tv_doctorCount);
            tv_doctorCount.setText(mShowList.get(position).getTitleName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured when the row is bound, so the listener gets the
                    // index the row had at that bind.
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
            tv_doctorCount.setText(String.valueOf(mShowList.get(position).getDoctorCount()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(position);
                }
            });
        }
        ImageView iv_select = (ImageView) holder.itemView.findViewById(R.id.iv_select);
        // A recycled view keeps the icon of its previous row, so it is set from hospitalIdList.
        iv_select.setImageResource(hospitalIdList.contains(String.valueOf(mShowList.get(position).getAccountId())) ? R.mipmap.select : R.mipmap.yuan);
        FrameLayout fl_select = (FrameLayout) holder.itemView.findViewById(R.id.fl_select);
        fl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // This toggles membership. An id is added only when it is absent, so this path
               // never puts a duplicate in the list, and remove(Object) takes out its single copy.
               if (hospitalIdList.contains(String.valueOf(mShowList.get(position).getAccountId()))){
                   hospitalIdList.remove(String.valueOf(mShowList.get(position).getAccountId()));
                   // Only this view's icon is changed here, with no notify call. The existing
                   // comment's redraw rule keeps the icon correct after the view is recycled.
                   iv_select.setImageResource(R.mipmap.yuan);
                   iv_select.setScaleType(ImageView.ScaleType.FIT_XY);
               }else {
                   hospitalIdList.add(String.valueOf(mShowList.get(position).getAccountId()));
                   iv_select.setImageResource(R.mipmap.select);
                   iv_select.setScaleType(ImageView.ScaleType.FIT_XY);
               }
            }
        });



    }


}
