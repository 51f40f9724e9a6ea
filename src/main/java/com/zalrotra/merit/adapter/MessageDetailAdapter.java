/*
 * Binds a list of chat messages to a RecyclerView, choosing a send, receive or custom row layout
 * from each item's message type relative to doctorId. onBindViewHolder fills every row with an
 * optional date header, then the avatar and name for non-custom rows, then the type-specific
 * content. Recent sent messages get a long-press popup that reports removal through
 * OnChatRemoveListener; avatar, text and image taps go to OnItemClickListener. Touch coordinates
 * and the current popup are shared fields between the touch, long-click and popup code, and
 * setDelete and setAdd keep the list and the adapter's notifications in step.
 */
package com.zalrotra.merit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrotra.merit.R;
import com.zalrotra.merit.glide.GlideCircleTransform;
import com.zalrotra.merit.glide.GlideRoundTransform;
import com.zalrotra.merit.model.ChatItem;
import com.zalrotra.merit.presenter.ChatItemImpl;
import com.zalrotra.merit.util.DensityUtils;
import com.zalrotra.merit.util.PopupWindowUtil;
import com.zalrotra.merit.util.TimeUtils;

import java.util.List;

public class MessageDetailAdapter<T extends ChatItemImpl> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Backing list, used directly with no copy; setAdd, setDelete and the getters all work on this
     * same object.
     */
    public List<T> messageList;
    public Context mContext;
    /**
     * Applied to every non-custom row: when false, the sender name view is hidden rather than
     * filled.
     */
    public boolean isShowName;
    /**
     * Passed to each item's getMessageType so the item can decide whether it was sent or received
     * from this viewer's side.
     */
    private int doctorId;

    public MessageDetailAdapter(Context mContext, boolean isShowName, List<T> messageList,int docId) {
        super();
        this.mContext = mContext;
        this.messageList = messageList;
        this.isShowName=isShowName;
        this.doctorId = docId;
    }

    private final int TYPE_RECEIVE_TXT = 0;
    private final int TYPE_SEND_TXT = 1;
    private final int TYPE_SEND_IMAGE = 2;
    private final int TYPE_RECEIVER_IMAGE = 3;
    private final int TYPE_CUSTOM_TXT = 4;
    /**
     * Any message type other than the four text and image kinds falls through to TYPE_CUSTOM_TXT,
     * so an unrecognized type still gets a row.
     */
    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        int viewType = TYPE_CUSTOM_TXT;
        switch (item.getMessageType(doctorId)) {
            case RECEIVE_TEXT:
                viewType = TYPE_RECEIVE_TXT;
                break;
            case SEND_TEXT:
                viewType = TYPE_SEND_TXT;
                break;
            case RECEIVE_IMAGE:
                viewType = TYPE_RECEIVER_IMAGE;
                break;
            case SEND_IMAGE:
                viewType = TYPE_SEND_IMAGE;
                break;
            default:
                break;
        }
        return viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            case TYPE_RECEIVE_TXT:
                holder = new ViewHolder(mContext,
                        LayoutInflater.from(mContext).inflate(R.layout.item_type_receive_txt, parent, false));
                break;
            case TYPE_SEND_TXT:
                holder = new ViewHolder(mContext,
                        LayoutInflater.from(mContext).inflate(R.layout.item_type_send_txt, parent, false));
                break;
            case TYPE_SEND_IMAGE:
                holder = new ViewHolder(mContext,
                        LayoutInflater.from(mContext)
                                .inflate(R.layout.item_type_send_image, parent, false));
                break;
            case TYPE_RECEIVER_IMAGE:
                holder = new ViewHolder(mContext,
                        LayoutInflater.from(mContext)
                                .inflate(R.layout.item_type_receiver_image, parent, false));
                break;
            case TYPE_CUSTOM_TXT:
                holder = new ViewHolder(mContext,
                        LayoutInflater.from(mContext).inflate(R.layout.item_type_custom_txt, parent, false));
                break;
            default:
                holder = new ViewHolder(mContext,
                        LayoutInflater.from(mContext).inflate(R.layout.item_type_custom_txt, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The date header is decided for every row, custom ones included, because it depends only
        // on this item's time and the previous one's.
        setDateTime(holder, position);
        // Custom rows skip the avatar and name and get only the date and their content.
        if (getItemViewType(position) != TYPE_CUSTOM_TXT) {
            setHeadName(holder, position);
            setHeadPhoto(holder, position);
        }
        switch (getItemViewType(position)) {
            case TYPE_RECEIVE_TXT:
                setReceiveTxt(holder, position);
                break;
            case TYPE_SEND_TXT:
                setSendTxt(holder, position);
                break;
            case TYPE_SEND_IMAGE:
                setSendImage(holder, position);
                break;
            case TYPE_RECEIVER_IMAGE:
                setReceiveImage(holder, position);
                break;
            case TYPE_CUSTOM_TXT:
                setCustomTxt(holder, position);
                break;
            default:
                break;
        }
    }

    /**
     * Both overloads are called on rebind, so a recycled view always has its long-click listener
     * replaced. This one shows the removal popup for the bound position.
     */
    public void setOnLongClickRemoveLictener(View view, final int position) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupWindow(v, position);
                return true;
            }
        });
        // 记录触摸位置，用于定位弹窗
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                return false;
            }
        });
    }
    /**
     * Installs a listener that consumes the long press and does nothing, which clears a removal
     * listener left on a recycled view by an earlier, still-recent message.
     */
    public void setOnLongClickRemoveLictener(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * The position is captured when the popup is built, so the remove callback reports the row
     * that was long-pressed. The popup is dismissed before the listener runs.
     */
    private View getPopupWindowContentView(final int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.module_chat_remove_popup_content, null);
        View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }

                if (mOnChatRemoveListener != null) {
                    mOnChatRemoveListener.onChatRemove(position);
                }
            }
        };
        contentView.findViewById(R.id.chat_popup_content_remove).setOnClickListener(menuItemOnClickListener);
        return contentView;
    }

    /**
     * Last popup shown. Each long press replaces it, and the menu click dismisses whichever one is
     * current.
     */
    private PopupWindow mPopupWindow;
    /**
     * Raw screen coordinates of the latest touch on a removable view, written by the touch
     * listener and read when the popup is placed.
     */
    private int x;
    private int y;

    private void showPopupWindow(View anchorView, int position) {
        View contentView = getPopupWindowContentView(position);
        // The last argument makes the popup focusable, so it takes key input such as back while it
        // is showing.
        mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        // 设置PopupWindow的背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // The helper works from the anchor, the content view and the last touch point, and returns
        // an x/y pair. Gravity START|TOP makes showAtLocation treat that pair as offsets from the
        // window's top-left corner.
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(anchorView, contentView, x, y);
        mPopupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, windowPos[0], windowPos[1]);
    }

    private OnChatRemoveListener mOnChatRemoveListener;

    public void setOnChatRemoveListener(OnChatRemoveListener listener) {
        mOnChatRemoveListener = listener;
    }

    private void setHeadName(ViewHolder holder, int position) {
        String name = getItem(position).getName();
        TextView mHeadName = (TextView) holder.getView(R.id.item_tv_msgitem_display_name);
        if(isShowName) {
            mHeadName.setVisibility(View.VISIBLE);
            mHeadName.setText(name);
        }else{
            mHeadName.setVisibility(View.GONE);
        }
    }

    /**
     * The click listener captures the bound position, which stays correct only because setDelete
     * asks RecyclerView to rebind the rows after a removal.
     */
    private void setHeadPhoto(ViewHolder holder, final int position) {
        ChatItemImpl chat = getItem(position);
        String imgUrl = chat.getImgUrl();
        ImageView mHeadImg = (ImageView) holder.getView(R.id.item_iv_msgitem_avatar);
        setPictureHead(imgUrl, mHeadImg);
        mHeadImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onHeadClick(position);
                }
            }
        });
    }

    /**
     * A date header appears on the first row, and on any later row whose time is at least three
     * minutes after the previous row's. Example: a 150,000 ms gap is under 180,000, so the header
     * is hidden. A 200,000 ms gap shows it.
     */
    private void setDateTime(ViewHolder holder, int position) {
        ChatItemImpl chat = getItem(position);
        Long time = TimeUtils.stringToLongTime(chat.getTime());
        TextView mDateText = (TextView) holder.getView(R.id.item_tv_msgitem_date);
        if (position == 0) {
            mDateText.setVisibility(View.VISIBLE);
            mDateText.setText(TimeUtils.getDayTimeSpanByNow(time));
        } else {
            Long lastTime = TimeUtils.stringToLongTime(getItem(position - 1).getTime());
            // 3 * 60 * 1000 is three minutes in milliseconds. The visibility is set in both
            // branches so a recycled row never keeps the previous item's header state.
            if (time - lastTime < 3 * 60 * 1000) {
                mDateText.setVisibility(View.GONE);
            } else {
                mDateText.setVisibility(View.VISIBLE);
                mDateText.setText(TimeUtils.getDayTimeSpanByNow(time));
            }
        }
    }

    private void setReceiveTxt(ViewHolder holder, int position) {
        holder.setText(R.id.item_tv_msgitem_message, getItem(position).getContent());
    }

    private void setSendTxt(ViewHolder holder, int position) {
        ChatItemImpl chat = getItem(position);
        TextView mText = (TextView) holder.getView(R.id.item_tv_msgitem_message);
        mText.setText(chat.getContent());
        // Shared with image rows: this sets the progress bar and error icon from the message
        // status.
        setSendStatus(holder, chat);
        // 设置发送失败的文字提示
        TextView mErrorTxt = (TextView) holder.getView(R.id.item_tv_msgitem_error_txt);
        // Only a failed send shows the hint.
        switch (chat.getMessageStatus()) {
        // Statuses outside these three leave the hint's visibility as the recycled view had it.
        case SEND_GOING:
            mErrorTxt.setVisibility(View.GONE);
            break;
        case SEND_SUCCEED:
            mErrorTxt.setVisibility(View.GONE);
            break;
        case SEND_FAILED:
            mErrorTxt.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        holder.setOnClickListener(R.id.item_tv_msgitem_message, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onTextClick(position);
                }
            }
        });
        //两分钟内发送的消息才设置删除监听
        Long time = TimeUtils.stringToLongTime(chat.getTime());
        // Compares the message time against the time from getWebsiteDatetime, not the device
        // clock. The popup is attached only while the difference is under 120,000 ms. Example: a
        // message sent 90,000 ms ago can be long-pressed for removal; one sent 130,000 ms ago gets
        // the do-nothing listener.
        if((TimeUtils.getWebsiteDatetime() - time) < 2*60*1000) {
            setOnLongClickRemoveLictener(mText,position);
        }else{
            setOnLongClickRemoveLictener(mText);
        }
    }

    private void setReceiveImage(ViewHolder holder, final int position) {
        ChatItemImpl chat = getItem(position);
        ImageView mPhoto = (ImageView) holder.getView(R.id.item_iv_msgitem_photo);
        String path = chat.getContent();
        // The content string is the image path. It is stored as a view tag under R.id.imageId
        // before the load starts.
        mPhoto.setTag(R.id.imageId, path);
        if (mPhoto.getTag(R.id.imageId) != null && path == mPhoto.getTag(R.id.imageId)) {
            setPicture(path, mPhoto);
        }
        mPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onImageClick(position);
                }
            }
        });
    }

    /**
     * Same as setReceiveImage, plus the send status and the two-minute long-press removal window
     * used by sent text.
     */
    private void setSendImage(ViewHolder holder, final int position) {
        ChatItemImpl chat = getItem(position);
        ImageView mPhoto = (ImageView) holder.getView(R.id.item_iv_msgitem_photo);
        String path = chat.getContent();
        mPhoto.setTag(R.id.imageId, path);
        if (mPhoto.getTag(R.id.imageId) != null && path == mPhoto.getTag(R.id.imageId)) {
            setPicture(path, mPhoto);
        }
        setSendStatus(holder, chat);

        mPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onImageClick(position);
                }
            }
        });

        Long time = TimeUtils.stringToLongTime(chat.getTime());
        if((TimeUtils.getWebsiteDatetime() - time) < 2*60*1000) {
            setOnLongClickRemoveLictener(mPhoto,position);
        }else{
            setOnLongClickRemoveLictener(mPhoto);
        }

    }

    private void setCustomTxt(ViewHolder holder, int position) {
        holder.setText(R.id.item_tv_msgitem_custom_message, getItem(position).getContent());
    }

    /**
     * Both views get explicit visibility for the three known statuses, which matters because
     * holders are recycled between messages with different statuses.
     */
    private void setSendStatus(ViewHolder holder, ChatItemImpl chat) {
        ImageView mError = (ImageView) holder.getView(R.id.item_iv_msgitem_error);
        ProgressBar mRunning = (ProgressBar) holder.getView(R.id.item_pb_msgitem_send);
        // Sending shows the progress bar, a failed send the error icon.
        switch (chat.getMessageStatus()) {
        case SEND_GOING:
            mError.setVisibility(View.GONE);
            mRunning.setVisibility(View.VISIBLE);
            break;
        case SEND_SUCCEED:
            mError.setVisibility(View.GONE);
            mRunning.setVisibility(View.GONE);
            break;
        case SEND_FAILED:
            mError.setVisibility(View.VISIBLE);
            mRunning.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    private OnItemClickListener mItemListener;

    /**
     * Callbacks receive the adapter position captured at bind time, not the item itself.
     */
    public interface OnItemClickListener {

        void onHeadClick(int position);

        void onImageClick(int position);

        void onTextClick(int position);
    }
    
    /**
     * Only fired from the long-press popup, and only on sent messages that were under two minutes
     * old when bound. The adapter does not remove the item itself; setDelete is a separate call.
     */
    public interface OnChatRemoveListener {
        void onChatRemove(int position);
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public T getItem(int position) {
        return messageList.get(position);
    }

    public List<T> getList() {
        return messageList;
    }

    /**
     * Returns the same backing list seen as List<ChatItem> through a raw-type cast. No element is
     * converted or copied, so changes through either reference affect the adapter.
     */
    public List<ChatItem> getMessageList() {
        return (List<ChatItem>) (List) messageList;
    }

    private RequestOptions headOptions;
    /**
     * The request options are built on the first call and reused after that. Loading through the
     * application context ties the request to the app's lifecycle instead of the activity's.
     * thumbnail(0.1f) first shows a copy at a tenth of the size, and the circle transform crops
     * the avatar round.
     */
    public void setPictureHead(String path, ImageView imageView) {
        if(headOptions == null) {
            headOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.headicon_default)
                    .error(R.drawable.headicon_default)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .transform(new GlideCircleTransform())
                    .priority(Priority.IMMEDIATE);
        }
        Glide.with(mContext.getApplicationContext())
                .load(path)
                .thumbnail(0.1f)
                .apply(headOptions)
                .into(imageView);
    }

    private RequestOptions pictureOptions;

    /**
     * asBitmap is required because MsgImageTarget is a bitmap target and post-processes the
     * decoded Bitmap. The 200 dp override bounds the decode size, and the options object is
     * created once and shared by every image row.
     */
    public void setPicture(String path, ImageView imageView) {
        if(pictureOptions == null) {
            pictureOptions = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.picture_not_found)
                        .error(R.drawable.picture_not_found)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .override(DensityUtils.dp2px(200), DensityUtils.dp2px(200))
                        .transform(new GlideRoundTransform());
        }

        Glide.with(mContext)
                .asBitmap()  //必须
                .load(path)
                .apply(pictureOptions)
                .into(new MsgImageTarget(imageView));//要求横竖方向图标比例不能大于3倍
    }

    /**
     * Limits extreme aspect ratios before the bitmap reaches the ImageView, keeping the top-left
     * part of an overly wide or tall image.
     */
    class MsgImageTarget extends BitmapImageViewTarget{
        public MsgImageTarget(ImageView view) {
            super(view);
        }

        public static final int RATIO_OF_LARGE = 3;
        /**
         * Multiplier for the kept side length; it starts at RATIO_OF_LARGE, so the cropped image
         * has exactly that ratio.
         */
        public int HW_RATIO = RATIO_OF_LARGE;

        @Override
        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            Bitmap large = resolveBitmap(resource);
            super.onResourceReady(large, transition);
        }

        /**
         * Wide case: 1200x300 has a ratio of 4, above 3, so it is cropped to 900x300 from the
         * top-left. Tall case: 200x1000 has a ratio of 5, so it becomes 200x600. A square image or
         * a ratio of exactly 3 is returned unchanged.
         */
        private Bitmap resolveBitmap(Bitmap resource) {
                int srcWidth = resource.getWidth();
                int srcHeight = resource.getHeight();
                if (srcWidth > srcHeight) {
                    float srcWHRatio = (float) srcWidth / srcHeight;
                    if(srcWHRatio > RATIO_OF_LARGE){
                        resource = Bitmap.createBitmap(resource, 0, 0, srcHeight* HW_RATIO, srcHeight);
                    }
                }else {
                    float srcHWRatio = (float) srcHeight / srcWidth;
                    if(srcHWRatio > RATIO_OF_LARGE){
                        resource = Bitmap.createBitmap(resource, 0, 0, srcWidth, srcWidth* HW_RATIO);
                    }
                }
                return resource;
            }
        }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemListener = listener;
    }

    /**
     * Example: removing position 2 from six items leaves five. notifyItemRangeChanged(2, 3) then
     * rebinds the three rows that moved up, so listeners created in bind capture their new
     * positions.
     */
    public void setDelete(int position) {
        messageList.remove(position);
        notifyItemRemoved(position);
        // 加上刷新，便于后面position对位
        notifyItemRangeChanged(position, messageList.size() - position);
    }

    /**
     * The new item always goes at the end. Example: after the add, the size is 5, so index 4 is
     * reported as inserted and scrolled to.
     */
    public void setAdd(T bean,RecyclerView mRecycler) {
        messageList.add(bean);
        notifyItemInserted(messageList.size() - 1);
        mRecycler.scrollToPosition(getItemCount() - 1);
    }

    public boolean isToBottom(RecyclerView recyclerView) {
        // True only when the content's scroll range is larger than the screen's height. A null
        // view gives false.
        if (recyclerView == null || recyclerView.computeVerticalScrollRange() <= PopupWindowUtil.getScreenHeight(mContext)) {
            return false;
        }
        return true;
    }
}
