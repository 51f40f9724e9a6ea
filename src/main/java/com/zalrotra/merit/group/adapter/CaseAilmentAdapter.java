/*
 * Inflates item_recycler_case_ailment rows for CaseAilmentBean items through BaseAdapter. Binding
 * writes no data into the view and only forwards a row tap, with its position, to the listener
 * that BaseAdapter holds.
 */
package com.zalrotra.merit.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrotra.merit.R;
import com.zalrotra.merit.model.CaseAilmentBean;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.recycler.ViewHolder;

import java.util.List;

public class CaseAilmentAdapter extends BaseAdapter<CaseAilmentBean> {
    public CaseAilmentAdapter(Context mContext, List<CaseAilmentBean> mShowList) {
        super(mContext, mShowList);
    }

    @Override
    public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_case_ailment, parent, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    public void bindCustomViewHolder(ViewHolder holder, int position) {
        // A new click listener is set on every bind, replacing the one from the view's previous
        // row. This way a recycled view reports its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onClick(position);
            }
        });

    }

}
