/*
 * Shows a list of image paths as picture rows, loading each path through the base adapter's
 * setPicture and forwarding row taps, by position, to the listener registered on the base adapter.
 */
package com.zalrotra.merit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrotra.merit.R;

import java.util.ArrayList;

public class PatientDetailAdapter extends OldBaseAdapter<String> {

    public PatientDetailAdapter(Context mContext, ArrayList<String> mShowList) {
        super(mContext, mShowList);
    }

    @Override
    public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                mContext,
                LayoutInflater.from(mContext).inflate(R.layout.module_reccycle_item_picture_show, parent, false));
    }

    @Override
    public void bindCustomViewHolder(ViewHolder holder, final int position) {
        final String item = getItem(position);
        ImageView mPicture = (ImageView) holder.getView(R.id.module_item_picture_show);
        // The string item is used directly as the Glide load path, and a path that fails to load
        // shows the not-found picture.
        setPicture(item, mPicture);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is the one captured at bind time. setDelete in the base class
                    // rebinds the later rows to keep it current.
                    mOnItemClickListener.onClick(position);
                }
            }
        });
    }

}
