/*
 * Lists MyFinance.RstBean.OrderListBean entries in the finance_me layout, with purchase time,
 * order number and order fee on each row. getItemViewType always returns RECEIVE_TXT, so there is
 * one layout and one bind case. ChatViewHolder caches three TextViews per inflated view. The
 * stored click listener and its setter use FinanceAdapter's listener type, not the interface
 * nested in this class.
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
import com.zalrotra.merit.model.MyFinance;

import java.util.List;

public class FinanceMeAdapter extends RecyclerView.Adapter<FinanceMeAdapter.ChatViewHolder> {
    private static final String TAG = "FinanceAdapter";
    private Context mContext;
    private List<MyFinance.RstBean.OrderListBean> mOrderList;
    /**
     * This field is typed as FinanceAdapter.OnImageItemClickListener, so a listener that
     * implements only this class's own OnImageItemClickListener cannot be stored here.
     */
    private FinanceAdapter.OnImageItemClickListener mOnImageItemClickListener;

    /**
     * View-type codes. getItemViewType returns only RECEIVE_TXT.
     */
    public static final int SEND_TXT = 0;
    public static final int SEND_IMAGE = 1;
    public static final int RECEIVE_TXT = 2;
    public static final int RECEIVE_IMAGE = 3;

    public FinanceMeAdapter(List<MyFinance.RstBean.OrderListBean> orderList, Context context) {
       this. mOrderList = orderList;
       this. mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the position lookups elsewhere are never reached.
        return mOrderList == null ? 0 : mOrderList.size();
    }

    @Override
    public int getItemViewType(int position) {
        MyFinance.RstBean.OrderListBean bean = mOrderList.get(position);
        return RECEIVE_TXT;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
         // Only RECEIVE_TXT inflates a layout, and it is the single type this adapter reports.
         switch (viewType){
            case RECEIVE_TXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.finance_me, parent, false);
                break;

        }
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {

        MyFinance.RstBean.OrderListBean bean = mOrderList.get(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case RECEIVE_TXT:
                holder.mTv1.setText(mOrderList.get(position).getPurTime());
                // The order number and fee pass through String.valueOf so that setText shows them
                // as text rather than treating an int as a resource id.
                holder.mTv2.setText(String.valueOf(mOrderList.get(position).getOrderNo()));
                holder.mTv3.setText(String.valueOf(mOrderList.get(position).getOrderFee()));

                break;
        }


    }

    class ChatViewHolder extends RecyclerView.ViewHolder {


        private final TextView mTv1;
        private final TextView mTv2;
        private final TextView mTv3;

        public ChatViewHolder(View itemView) {
            super(itemView);


            // finance_me must define tv_1 to tv_3 for these lookups to return views.
            mTv1 = (TextView) itemView.findViewById(R.id.tv_1);
            mTv2 = (TextView) itemView.findViewById(R.id.tv_2);
            mTv3 = (TextView) itemView.findViewById(R.id.tv_3);
        }

    }
    /**
     * A callback taking a position and a list of ImagePath entries. The setter below does not
     * accept this type.
     */
    public interface OnImageItemClickListener {
        void onImageItemClick(int position, List<ImagePath> imageUrl);
    }

    /**
     * Accepts FinanceAdapter's interface and replaces any earlier listener.
     */
    public void setOnImageItemClickListener(FinanceAdapter.OnImageItemClickListener onImageItemClickListener) {
        mOnImageItemClickListener = onImageItemClickListener;
    }
}
