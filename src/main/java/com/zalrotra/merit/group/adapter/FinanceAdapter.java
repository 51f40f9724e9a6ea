/*
 * Lists TeamFinance.RstBean.OrderListBean entries in the finance_receive_txt layout, each row
 * showing purchase time, order count, total fee and order fee. getItemViewType always returns
 * RECEIVE_TXT, which ties onCreateViewHolder and onBindViewHolder to that single layout and case.
 * ChatViewHolder looks up four TextViews once per inflated view, and binding fills them. An image
 * click listener can be stored through the setter.
 */
package com.zalrotra.merit.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.model.ImagePath;
import com.zalrotra.merit.model.TeamFinance;

import java.util.List;

public class FinanceAdapter extends RecyclerView.Adapter<FinanceAdapter.ChatViewHolder> {
    private static final String TAG = "FinanceAdapter";
    private Context mContext;
    private List<TeamFinance.RstBean.OrderListBean> mOrderList;
    private OnImageItemClickListener mOnImageItemClickListener;
    /**
     * View-type codes. Only RECEIVE_TXT is returned by getItemViewType, so it is the only type
     * that reaches the switch statements below.
     */
    public static final int SEND_TXT = 0;
    public static final int SEND_IMAGE = 1;
    public static final int RECEIVE_TXT = 2;
    public static final int RECEIVE_IMAGE = 3;

    public FinanceAdapter(List<TeamFinance.RstBean.OrderListBean> orderList, Context context) {
       this. mOrderList = orderList;
       this. mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never asks for a position in it.
        return mOrderList == null ? 0 : mOrderList.size();
    }

    @Override
    public int getItemViewType(int position) {
        TeamFinance.RstBean.OrderListBean bean = mOrderList.get(position);
        return RECEIVE_TXT;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
         // The single RECEIVE_TXT case matches the only type getItemViewType reports.
         switch (viewType){
            case RECEIVE_TXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.finance_receive_txt, parent, false);
                break;

        }
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {

        TeamFinance.RstBean.OrderListBean bean = mOrderList.get(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case RECEIVE_TXT:
                // Purchase time is set as given. The three numeric fields below go through
                // String.valueOf, because setText with an int is treated as a string resource id.
                holder.mTv1.setText(mOrderList.get(position).getPurTime());
                holder.mTv2.setText(String.valueOf(mOrderList.get(position).getOrderCount()));
                holder.mTv3.setText(String.valueOf(mOrderList.get(position).getTotalFee()));
                holder.mTv4.setText(String.valueOf(mOrderList.get(position).getOrderFee()));

                break;
        }


    }

    /**
     * Caches tv_1 to tv_4 from the inflated row so that each bind only sets text.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {


        private final TextView mTv1;
        private final TextView mTv2;
        private final TextView mTv3;
        private final TextView mTv4;

        public ChatViewHolder(View itemView) {
            super(itemView);


            // finance_receive_txt must contain all four ids, or binding fails on a null TextView.
            mTv1 = (TextView) itemView.findViewById(R.id.tv_1);
            mTv2 = (TextView) itemView.findViewById(R.id.tv_2);
            mTv3 = (TextView) itemView.findViewById(R.id.tv_3);
            mTv4 = (TextView) itemView.findViewById(R.id.tv_4);
        }

    }
    /**
     * A callback that takes a row position and a list of ImagePath entries.
     */
    public interface OnImageItemClickListener {
        void onImageItemClick(int position, List<ImagePath> imageUrl);
    }

    /**
     * Replaces any callback stored earlier.
     */
    public void setOnImageItemClickListener(OnImageItemClickListener onImageItemClickListener) {
        mOnImageItemClickListener = onImageItemClickListener;
    }
}
