/*
 * Provides a generic RecyclerView adapter over a caller-owned ArrayList, where subclasses supply
 * row creation and binding through the two abstract hooks that onCreateViewHolder and
 * onBindViewHolder forward to. It also holds shared helpers: Glide loaders for round avatars and
 * plain pictures whose options are built on first use, deletion that keeps later rows' positions
 * current, and a single click listener that subclasses are expected to call.
 */
package com.zalrotra.merit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.merit.R;
import com.zalrotra.merit.glide.GlideCircleTransform;

import java.util.ArrayList;

public abstract class OldBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public Context mContext;
    /**
     * Stored by reference, so changes made by the caller or by setDelete are changes to the same
     * list.
     */
    public ArrayList<T> mShowList;

    public RequestOptions headOptions;
    public RequestOptions pictureOptions;

    public OnItemClickListener mOnItemClickListener;

    public OldBaseAdapter(Context mContext, ArrayList<T> mShowList) {
        this.mContext = mContext;
        this.mShowList = mShowList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindCustomViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mShowList.size();
    }

    public T getItem(int position) {
        return mShowList.get(position);
    }

    public ArrayList<T> getList() {
        return mShowList;
    }

    /**
     * Builds the circle-cropped avatar options on first use and reuses them, using the default
     * head icon both while loading and on error.
     */
    public void setPictureHead(String path, ImageView imageView) {
        if (headOptions == null) {
            headOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.headicon_default)
                    .error(R.drawable.headicon_default)
                    .dontAnimate()
                    .transform(new GlideCircleTransform())
                    .priority(Priority.IMMEDIATE);
        }
        Glide.with(mContext)
                .load(path)
                .apply(headOptions)
                .into(imageView);
    }

    /**
     * Same lazy pattern as setPictureHead, but a center-cropped rectangle with a not-found image
     * as placeholder and error, and high rather than immediate priority.
     */
    public void setPicture(String path, ImageView imageView) {
        if (pictureOptions == null) {
            pictureOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.picture_not_found)
                    .error(R.drawable.picture_not_found)
                    .priority(Priority.HIGH);
        }
        Glide.with(mContext)
                .load(path)
                .apply(pictureOptions)
                .into(imageView);
    }

    /**
     * Rebinds the rows after the removed one so that position-based listeners they set during
     * binding shift down by one.
     */
    public void setDelete(int position) {
        mShowList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mShowList.size() - position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public abstract ViewHolder createCustomViewHolder(ViewGroup parent, int viewType);

    public abstract void bindCustomViewHolder(ViewHolder holder, int position);

}
