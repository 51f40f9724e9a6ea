/*
 * RecyclerView adapter over a list of ChatItemImpl that chooses between four row layouts (sent or
 * received, text or image) by view type. getItemViewType returns SEND_TXT for every position, so
 * with this mapping only the sent-text layout is inflated and onBindViewHolder takes the SEND_TXT
 * case. Each layout becomes a ChatViewHolder, which looks up the same five view ids. loadWithGlide
 * loads a local image path as a bitmap into a holder's image view using the shared RequestOptions.
 * An image-click listener can be stored through the setter.
 */
package com.zalrotra.merit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.zalrotra.merit.R;
import com.zalrotra.merit.model.ImagePath;
import com.zalrotra.merit.presenter.ChatItemImpl;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    private static final String TAG = "ChatAdapter";
    /**
     * View type values 0 to 3; these are the only values onCreateViewHolder maps to a layout.
     */
    public static final int SEND_TXT = 0;
    public static final int SEND_IMAGE = 1;//发送图片
    public static final int RECEIVE_TXT = 2;
    public static final int RECEIVE_IMAGE = 3;
    /**
     * Holds the caller's list by reference, so changes the caller makes show up after a notify
     * call.
     */
    private ArrayList<ChatItemImpl> mEMMessageList;
    /**
     * Built once in the constructor and applied to every loadWithGlide request.
     */
    private final RequestOptions mRequestOptions;
    private Context mContext;
    private OnImageItemClickListener mOnImageItemClickListener;

    public ChatAdapter(ArrayList<ChatItemImpl> EMMessageList, Context context) {
        this.mEMMessageList = EMMessageList;
        this.mContext = context;
        mRequestOptions = new RequestOptions();
        mRequestOptions.centerCrop();
        mRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return mEMMessageList == null ? 0 : mEMMessageList.size();
    }

    @Override
    //getItemViewType方法返回不同int值，onCreateViewHolder根据返回值动态加载不同布局
    public int getItemViewType(int position) {
        // Every position reports SEND_TXT; both onCreateViewHolder and the switch in
        // onBindViewHolder follow this value.
        return SEND_TXT;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown viewType leaves view null, and RecyclerView.ViewHolder throws
        // IllegalArgumentException for a null itemView.
        View view = null;
        switch (viewType) {
            case SEND_TXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_send_txt, parent, false);
                break;
            case SEND_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_send_image, parent, false);
                break;
            case RECEIVE_TXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_receive_txt, parent, false);
                break;
            case RECEIVE_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_receive_image, parent, false);
                break;
                default:
                    break;
        }
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        ChatItemImpl emMessage = mEMMessageList.get(position);
        switch (getItemViewType(position)) {
            case RECEIVE_TXT: //接收文本消息
                break;
            case SEND_TXT: //发送文本消息
                break;
            default:
                // Only image rows get a click listener on mIv, so those layouts must contain
                // iv_image or mIv is null here.
                if (getItemViewType(position) == SEND_IMAGE || getItemViewType(position) == RECEIVE_IMAGE) {
                    holder.mIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                break;
        }
    }

    private void loadWithGlide(final ChatAdapter.ChatViewHolder holder, final String localPath) {
        // asBitmap makes the listener receive a Bitmap, whose pixel size can be read in
        // onResourceReady.
        Glide.with(mContext).asBitmap().load(localPath).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false lets Glide go on with its default failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Log.d(TAG, "onResourceReady: resource=" + resource + "/model=" + model + "/target=" + target + "/dataSource=" + dataSource + "/isFirstResource=" + isFirstResource);
                int height = resource.getHeight();
                int width = resource.getWidth();
                ViewGroup.LayoutParams layoutParams = holder.mIv.getLayoutParams();
                holder.mIv.setLayoutParams(layoutParams);
                if (holder.mLoadingView != null) {
                }
                // Returning false lets Glide still set the bitmap into holder.mIv.
                return false;
            }
        }).apply(mRequestOptions).into(holder.mIv);
    }

    /**
     * Every layout is searched for all five ids; an id missing from a layout leaves that field
     * null, for example mIv in a text layout without iv_image.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvTime;
        private final TextView mTvMsg;
        private final ImageView mIvState;
        private final ImageView mIv;
        private final LoadingView mLoadingView;

        public ChatViewHolder(View itemView) {
            super(itemView);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvMsg = itemView.findViewById(R.id.tv_msg);
            mIvState = itemView.findViewById(R.id.iv_state);
            mIv = itemView.findViewById(R.id.iv_image);
            mLoadingView = itemView.findViewById(R.id.loadingView);
        }
    }

    /**
     * Callback for a tapped image, carrying the index and the list of image paths.
     */
    public interface OnImageItemClickListener {
        void onImageItemClick(int index, List<ImagePath> verticalItemPicSimpleList);
    }

    public void setOnImageItemClickListener(OnImageItemClickListener onImageItemClickListener) {
        this.mOnImageItemClickListener = onImageItemClickListener;
    }
}
