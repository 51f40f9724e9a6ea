/*
 * Backs a RecyclerView list of patient conversations, where each row shows the name, a preview and
 * relative time of the latest chat entry, an unread badge, a chat-type tag, a consultation limit
 * label and a round avatar. Binding reads each MessageListBean and also writes derived state back
 * into it (canChat, remainTime, a fallback name), and because the list is the caller's own object,
 * those writes are visible through getList. A row for a time-limited consultation whose countdown
 * has started runs a CountDownTimer that updates the label and the bean every second. Each timer
 * is kept both on its holder and in countDownMap, so rebinding can cancel the holder's old timer
 * and cancelAllTimers can stop all of them. startCountDown marks an item as started and rebinds
 * it, which moves that row into the ticking state.
 */
package com.zalrotra.merit.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalrotra.merit.R;
import com.zalrotra.merit.glide.GlideCircleTransform;
import com.zalrotra.merit.model.ChatListBean;
import com.zalrotra.merit.model.MessageListBean;
import com.zalrotra.merit.util.TimeUtils;
import com.zalrotra.merit.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * The caller's list, stored by reference rather than copied, so removals in setDelete and bean
     * updates during binding act on it directly.
     */
    private ArrayList<MessageListBean> mShowList;
    /**
     * Running timers keyed by the hashCode of the label TextView they write to. A recycled holder
     * keeps the same TextView, so a newer timer for that view replaces the older entry.
     */
    private SparseArray<CountDownTimer> countDownMap;
    private RequestOptions headOptions;
    private OnItemClickListener mOnItemClickListener;
    private OnHeadItemClickListener mOnHeadItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Decided once at construction: when false, no long-click listener is ever attached to rows.
     */
    private boolean longClick;

    public MessageListAdapter(Context mContext, ArrayList<MessageListBean> mShowList, boolean longClick) {
        this.mContext = mContext;
        this.mShowList = mShowList;
        this.longClick = longClick;
        countDownMap = new SparseArray<>();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_list, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, final int position) {
        // The bean is final so the timer callbacks and click listeners below can capture it.
        final MessageListBean item = getItem(position);

        String name = item.getPatientName();
        // An empty or null name is replaced by the placeholder string, and that placeholder is
        // also stored back into the bean, so later readers of the item see it rather than an empty
        // name.
        if (TextUtils.isEmpty(name)) {
            holder.mMessage_list_name.setText(Utils.getResourceString(R.string.patient_no_name));
            item.setPatientName(Utils.getResourceString(R.string.patient_no_name));
        } else {
            holder.mMessage_list_name.setText(item.getPatientName().trim());
        }
        // 设置消息
        List<ChatListBean> chatList = item.getChatList();
        // Only the last entry of the chat list is previewed. With no entries, the preview is
        // cleared and the item's own last-chat time is used instead.
        if (chatList != null && chatList.size() > 0) {
            ChatListBean chatListBean = chatList.get(chatList.size() - 1);
            // Type 1 shows the text itself, type 2 shows an image label, type -1 shows a
            // recalled-message notice, and any other type shows a generic message label.
            if (chatListBean.getType() == 1) {// 文字
                holder.mMessage_list_message.setText(chatListBean.getContent());
            } else if (chatListBean.getType() == 2) {// 图片
                holder.mMessage_list_message.setText("图片");
            } else if (chatListBean.getType() == -1) {// 撤回
                holder.mMessage_list_message.setText("你撤回了一条消息");
            } else {
                holder.mMessage_list_message.setText("消息");
            }
            Long time;
            // If reading the log time throws, the current time is used, so the row then shows a
            // time span of roughly zero from now.
            try {
                time = chatListBean.getLogTime();
            } catch (Exception e) {
                time = new Date().getTime();
            }
            holder.mMessage_list_time.setText(TimeUtils.getDayTimeSpanByNow(time.longValue()));
        } else {
            holder.mMessage_list_message.setText("");
            Long time;
            try {
                time = item.getLastChatTime();
            } catch (Exception e) {
                time = new Date().getTime();
            }
            holder.mMessage_list_time.setText(TimeUtils.getDayTimeSpanByNow(time.longValue()));
        }
        // 0 hides the badge with INVISIBLE, which keeps its layout space. 1 to 9 use the round
        // drawable, 10 to 99 use tips_circle, and anything above 99 is capped, for example 150
        // shows "99+".
        int status = item.getUnreadNum();
        if (status == 0) {
            holder.mMessage_list_status.setVisibility(View.INVISIBLE);
        } else {
            holder.mMessage_list_status.setVisibility(View.VISIBLE);
            if (status > 9 && status <= 99) {
                holder.mMessage_list_status.setText(String.valueOf(status));
                holder.mMessage_list_status.setBackgroundResource(R.drawable.tips_circle);
            } else if (status <= 9) {
                holder.mMessage_list_status.setText(String.valueOf(status));
                holder.mMessage_list_status.setBackgroundResource(R.drawable.round);
            } else if (status > 99) {
                holder.mMessage_list_status.setText("99+");
                holder.mMessage_list_status.setBackgroundResource(R.drawable.tips_circle);
            }
        }
        holder.mMessage_list_name_type.setVisibility(View.VISIBLE);
        // Types 1 and 2 share the blue style and type 3 uses green. Any other value hides the tag
        // but still resets its colours, so a recycled view does not carry over another row's
        // style.
        if (item.getChatType() == 1) {
            holder.mMessage_list_name_type.setText(R.string.message_chat_type_one);
            holder.mMessage_list_name_type.setTextColor(Utils.getResourceColor(R.color.module_item_main_blue));
            holder.mMessage_list_name_type.setBackgroundResource(R.drawable.module_patient_type_round_blue);
        }else if (item.getChatType() == 2) {
            holder.mMessage_list_name_type.setText(R.string.message_chat_type_two);
            holder.mMessage_list_name_type.setTextColor(Utils.getResourceColor(R.color.module_item_main_blue));
            holder.mMessage_list_name_type.setBackgroundResource(R.drawable.module_patient_type_round_blue);
        }else if (item.getChatType() == 3) {
            holder.mMessage_list_name_type.setText(R.string.message_chat_type_three);
            holder.mMessage_list_name_type.setTextColor(Utils.getResourceColor(R.color.module_item_main_green));
            holder.mMessage_list_name_type.setBackgroundResource(R.drawable.module_patient_type_round_green);
        }else {
            holder.mMessage_list_name_type.setVisibility(View.INVISIBLE);
            holder.mMessage_list_name_type.setTextColor(Utils.getResourceColor(R.color.module_item_main_blue));
            holder.mMessage_list_name_type.setBackgroundResource(R.drawable.module_patient_type_round_blue);
        }

        //设置倒计时
        if (holder.countDownTimer != null){
            // Holders are recycled, so a timer started for an earlier item would otherwise keep
            // writing its countdown into this row's label.
            holder.countDownTimer.cancel();
        }
        // Made visible up front because the unknown-visit-type branch below may have set it to
        // INVISIBLE on an earlier bind of this holder.
        holder.mMessage_list_restrict.setVisibility(View.VISIBLE);

        Log.d("TAG","startitem.."+item.getVisitIsValid()+".."+item.getIsConsult()+".."+item.getVisitType()+".."+item.getResidueDuration());

        // The checks run in priority order: an invalid visit ends the chat regardless of the other
        // flags, then a consult not yet begun shows the waiting state, and only after both checks
        // is the visit type examined.
        if (item.getVisitIsValid() == 0){
            item.setCanChat(false);
            holder.mMessage_list_restrict.setText("结束");
            holder.mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
        }else if (item.getIsConsult() == 0){
            item.setCanChat(true);
            // residueDuration is in seconds and converted to milliseconds. The 1000L literal makes
            // the multiplication long.
            long residueTime = (item.getResidueDuration() * 1000L);
            item.setRemainTime(residueTime);
            holder.mMessage_list_restrict.setText("等待开始");
            holder.mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_green));
        }else {
            holder.mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.android_text));
            // The branches below compare the visit type against three fixed labels: time-limited,
            // count-limited, and time plus count.
            if (TextUtils.equals("时间", item.getVisitType())){//（时间）
                holder.mMessage_list_restrict.setVisibility(View.VISIBLE);
                long residueTime = (item.getResidueDuration() * 1000L);
                if (item.getIsStartCountdown() == 0){//还没有倒计时开始
                    // A server-reported zero means the time is used up, so the chat ends without
                    // any timer being created.
                    if (residueTime == 0){
                        holder.mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                        holder.mMessage_list_restrict.setText("结束");
                        item.setCanChat(false);
                        item.setRemainTime(0);
                    }else {
                        holder.mMessage_list_restrict.setText("剩余"+ TimeUtils.formatDuring(residueTime));
                        item.setCanChat(true);
                        item.setRemainTime(residueTime);
                    }
                }else {//倒计时已经开始,需要考虑服务器时间不同步的情况,用开始时间和各自服务器时间算
                        // Elapsed time is measured as server time now minus the server-stamped
                        // begin time. For example, with 600 s remaining (600000 ms) and a start
                        // 120000 ms ago, the timer gets 480000 ms.
                        long tempTime = TimeUtils.getWebsiteDatetime() - item.getBeginTime();
                        long time = residueTime - tempTime;
                        item.setRemainTime(time);
                        Log.d("TAG","startitem..time"+time);
                        // Only a positive remainder starts a timer. At zero or below, the label
                        // goes straight to the ended state and no timer is stored.
                        if (time > 0){
                            item.setCanChat(true);
                            // Ticks every 1000 ms. Each tick rewrites the label and keeps
                            // remainTime in the bean current, and onFinish switches the row and
                            // the bean to ended.
                            holder.countDownTimer = new CountDownTimer(time, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    holder.mMessage_list_restrict.setText("剩余"+TimeUtils.formatDuring(millisUntilFinished));
                                    item.setRemainTime(millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                    holder.mMessage_list_restrict.setText("结束");
                                    holder.mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                                    item.setCanChat(false);
                                    item.setRemainTime(0);
                                }
                            }.start();
                            // Recorded so that cancelAllTimers can reach this timer even after the
                            // holder has been rebound to a different item.
                            countDownMap.put(holder.mMessage_list_restrict.hashCode(), holder.countDownTimer);
                        }else {//超过本地时钟倒计时结束
                            holder.mMessage_list_restrict.setText("结束");
                            item.setCanChat(false);
                            holder.mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                        }
                }
            }else if (TextUtils.equals("次数", item.getVisitType())){//次（数）
                holder.mMessage_list_restrict.setVisibility(View.VISIBLE);
                // A count-only visit never ends here: even when the remaining count is 0, canChat
                // is set to true and no timer or remainTime is set.
                holder.mMessage_list_restrict.setText("剩余"+item.getResidueDegree()+"次");
                item.setCanChat(true);
            }else if (TextUtils.equals("时间/次数", item.getVisitType())){//时间/次数
                holder.mMessage_list_restrict.setVisibility(View.VISIBLE);
                long residueTime = (item.getResidueDuration() * 1000L);
                // Final so that the tick callback can append the same remaining count on every
                // update.
                final long residueDegree = item.getResidueDegree();

                if (item.getIsStartCountdown() == 0){//还没有倒计时开始
                    if (residueTime == 0 || residueDegree == 0){//剩余时间或者次数等于0
                        holder.mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                        holder.mMessage_list_restrict.setText("结束");
                        item.setCanChat(false);
                        item.setRemainTime(0);
                    }else {
                        holder.mMessage_list_restrict.setText("剩余"+ TimeUtils.formatDuring(residueTime)+"/"+residueDegree+"次");
                        item.setCanChat(true);
                        item.setRemainTime(residueTime);
                    }
                }else {//倒计时已经开始,需要考虑服务器时间不同步的情况,用开始时间和各自服务器时间算
                    // Uses the same server-time calculation as the time-only case, with the
                    // remaining count appended to each tick.
                    final long tempTime = TimeUtils.getWebsiteDatetime() - item.getBeginTime();
                    long time = residueTime - tempTime;
                    item.setRemainTime(time);
                    Log.d("TAG","startitem..time"+time);
                    if (time > 0){
                        item.setCanChat(true);
                        holder.countDownTimer = new CountDownTimer(time, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                holder.mMessage_list_restrict.setText("剩余"+TimeUtils.formatDuring(millisUntilFinished)+"/"+residueDegree+"次");
                                item.setRemainTime(millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                                holder.mMessage_list_restrict.setText("结束");
                                holder.mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                                item.setCanChat(false);
                                item.setRemainTime(0);
                            }
                        }.start();
                        countDownMap.put(holder.mMessage_list_restrict.hashCode(), holder.countDownTimer);
                    }else {//超过本地时钟倒计时结束
                        holder.mMessage_list_restrict.setText("结束");
                        item.setCanChat(false);
                        holder.mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                    }
                    // A used-up count overrides the time result: it ends the row even when time
                    // remains, and cancels any timer just started. The entry for that timer stays
                    // in countDownMap.
                    if (residueDegree == 0){
                        holder.mMessage_list_restrict.setText("结束");
                        item.setCanChat(false);
                        holder.mMessage_list_restrict.setTextColor(Utils.getResourceColor(R.color.module_item_main_red));
                        if (holder.countDownTimer != null) {
                            holder.countDownTimer.cancel();
                        }
                    }
                }

            }else {
                // Unrecognised visit types hide the label, but canChat and remainTime are left as
                // they already were in the bean.
                holder.mMessage_list_restrict.setVisibility(View.INVISIBLE);

            }

        }

        // 设置头像
        setPictureHead(item.getPatientImgUrl(), holder.mMessage_list_head);
        // 设置监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // The position is captured when the row is bound, which is why setDelete rebinds the
            // rows after the removed one.
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
        holder.mMessage_list_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnHeadItemClickListener != null) {
                    mOnHeadItemClickListener.onHeadClick(position);
                }
            }
        });
        // The long-click listener is only ever set here, so when longClick is false a reused view
        // never receives one.
        if (longClick) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null) {
                        mOnItemLongClickListener.onLongClick(position);
                    }
                    //注意返回true表示已消耗该事件，否则会在响应长按后，再响应点击
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mShowList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
     */
    public MessageListBean getItem(int position) {
        return mShowList.get(position);
    }

    /**
     * Returns the same list the adapter displays, not a copy.
     */
    public ArrayList<MessageListBean> getList() {
        return mShowList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public void setOnHeadItemClickListener(OnHeadItemClickListener listener) {
        this.mOnHeadItemClickListener = listener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    /**
     * Removes the item, then rebinds every later row so their click listeners capture the shifted
     * positions. For example, deleting index 1 from 5 items refreshes 3 rows starting at index 1.
     */
    public void setDelete(int position) {
        mShowList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mShowList.size() - position);
    }

    /**
     * Stamps the begin time with server time and sets all three flags, so the next bind takes the
     * started-countdown branch for the item's visit type. notifyItemChanged triggers that bind.
     */
    public void startCountDown(int position){
        MessageListBean item = mShowList.get(position);
        item.setBeginTime(TimeUtils.getWebsiteDatetime());
        item.setIsStartCountdown(1);
        item.setIsConsult(1);
        item.setVisitIsValid(1);
        Log.d("TAG","startCount");
        notifyItemChanged(position);
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
    public interface OnHeadItemClickListener {
        void onHeadClick(int position);
    }
    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }

    /**
     * Looks up the row's views once when it is created. countDownTimer holds whichever timer
     * currently drives this row's label, so the next bind can cancel it.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mMessage_list_head_layout;
        ImageView mMessage_list_head;
        TextView mMessage_list_status;
        LinearLayout mMessage_list_name_layout;
        TextView mMessage_list_name;
        TextView mMessage_list_name_type;
        TextView mMessage_list_message;
        TextView mMessage_list_restrict;
        TextView mMessage_list_time;
        CountDownTimer countDownTimer;

        public MessageViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            mMessage_list_head_layout = (RelativeLayout) view.findViewById(R.id.message_list_head_layout);
            mMessage_list_head = (ImageView) view.findViewById(R.id.message_list_head);
            mMessage_list_status = (TextView) view.findViewById(R.id.message_list_status);
            mMessage_list_name_layout = (LinearLayout) view.findViewById(R.id.message_list_name_layout);
            mMessage_list_name = (TextView) view.findViewById(R.id.message_list_name);
            mMessage_list_name_type = (TextView) view.findViewById(R.id.message_list_name_type);
            mMessage_list_message = (TextView) view.findViewById(R.id.message_list_message);
            mMessage_list_restrict = (TextView) view.findViewById(R.id.message_list_restrict);
            mMessage_list_time = (TextView) view.findViewById(R.id.message_list_time);
        }
    }

    /**
     * The request options are built on first use and then reused for every avatar: a
     * circle-cropped image with the default head icon as placeholder and on error, no animation,
     * and immediate priority.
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
     * Cancels every timer recorded in countDownMap but leaves the entries in place. Cancelling an
     * already finished timer has no effect.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        int length = countDownMap.size();
        for (int i = 0; i < length; i++) {
            // SparseArray is walked by index, using keyAt to fetch each key and then the timer
            // stored under it.
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }
}
