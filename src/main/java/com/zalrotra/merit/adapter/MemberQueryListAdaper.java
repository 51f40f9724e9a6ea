package com.zalrotra.merit.adapter;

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
import com.zalrotra.merit.model.MemberQuery;
import com.zalrotra.merit.model.SectionBean;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.recycler.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter subclass that lists member query results (MemberQuery.RstBean), one row each, with a
 * rounded avatar loaded by Glide plus the employee name and title. The list goes to BaseAdapter
 * through a raw ArrayList cast and is also kept in mShowList for binding. Row clicks are passed to
 * BaseAdapter's mOnItemClickListener with the row position.
 */
public class MemberQueryListAdaper extends BaseAdapter<SectionBean> {
    private List<MemberQuery.RstBean> mShowList;
    public ArrayList<String> hospitalIdList;
    /**
     * Keeps the default 0 in this class, so the bind check position > size - 1 becomes position >
     * -1.
     */
    private int size;

    public MemberQueryListAdaper(Context mContext, List<MemberQuery.RstBean> mShowList) {
        // The raw cast requires the caller's List to be an ArrayList; any other List type throws
        // ClassCastException.
        super(mContext, (ArrayList) mShowList);
        this.mShowList = mShowList;
        hospitalIdList = new ArrayList<>();
    }

    @Override
    public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_member_query_list, parent, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    public void bindCustomViewHolder(ViewHolder holder, final int position) {
        // With size 0, position 0 passes (0 > -1), so every row is filled in.
        if (position > size - 1) {
            ImageView iv_image = (ImageView) holder.itemView.findViewById(R.id.iv_image);
            // Built on every bind: rounded-corner transform, the head_doctor mipmap on error, no
            // crossfade, and high load priority.
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform())
                    .error(R.mipmap.head_doctor)
                    .dontAnimate()
                    .priority(Priority.HIGH);
            Glide.with(mContext)
                    .load(mShowList.get(position).getImgUrl())
                    .apply(options)
                    .into(iv_image);

            TextView tv_orgName = (TextView) holder.itemView.findViewById(R.id.tv_orgName);
            tv_orgName.setText(mShowList.get(position).getEmployeeName());
            TextView tv_doctorCount = (TextView) holder.itemView.findViewById(R.id.tv_doctorCount);
            tv_doctorCount.setText(mShowList.get(position).getTitleName());
            // The position is captured when the row is bound; if mOnItemClickListener was never
            // set, the click throws NullPointerException.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });
        }
    }
}
