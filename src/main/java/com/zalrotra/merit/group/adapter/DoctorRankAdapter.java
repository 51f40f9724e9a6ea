/*
 * Lists MyTeamFinance.RstBean entries in the doctor_rank layout, one row each for employee name,
 * order count and order fee. getItemViewType always returns RECEIVE_TXT, so onCreateViewHolder
 * inflates only that layout and onBindViewHolder takes only that case. ChatViewHolder looks up the
 * three TextViews once per inflated view, and binding just fills them in. An image click listener
 * can be stored through the setter.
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
import com.zalrotra.merit.model.MyTeamFinance;

import java.util.List;

public class DoctorRankAdapter extends RecyclerView.Adapter<DoctorRankAdapter.ChatViewHolder> {
    private static final String TAG = "FinanceAdapter";
    private Context mContext;
    private List<MyTeamFinance.RstBean> mRankList;
    private OnImageItemClickListener mOnImageItemClickListener;
    /**
     * View-type codes. getItemViewType returns only RECEIVE_TXT, so that is the only value
     * onCreateViewHolder and onBindViewHolder ever receive.
     */
    public static final int SEND_TXT = 0;
    public static final int SEND_IMAGE = 1;
    public static final int RECEIVE_TXT = 2;
    public static final int RECEIVE_IMAGE = 3;

    public DoctorRankAdapter(List<MyTeamFinance.RstBean> rankList, Context context) {
       this. mRankList = rankList;
       this. mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. RecyclerView then asks for no positions, so the get
        // calls in the other methods are not reached.
        return mRankList == null ? 0 : mRankList.size();
    }

    @Override
    public int getItemViewType(int position) {
        MyTeamFinance.RstBean bean = mRankList.get(position);
        return RECEIVE_TXT;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
         // Only RECEIVE_TXT has a layout here, and it matches the single type that getItemViewType
         // yields.
         switch (viewType){
            case RECEIVE_TXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_rank, parent, false);
                break;

        }
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {

        MyTeamFinance.RstBean bean = mRankList.get(position);
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case RECEIVE_TXT:
                holder.mTv1.setText(mRankList.get(position).getEmployeeName());
                // Numbers go through String.valueOf because TextView.setText with an int argument
                // looks up a string resource instead of showing the number.
                holder.mTv2.setText(String.valueOf(mRankList.get(position).getOrderCount()));
                holder.mTv3.setText(String.valueOf(mRankList.get(position).getOrderFee()));

                break;
        }


    }

    /**
     * Holds the three TextViews found once when the view is inflated, so binding does no view
     * lookups.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {


        private final TextView mTv1;
        private final TextView mTv2;
        private final TextView mTv3;

        public ChatViewHolder(View itemView) {
            super(itemView);


            // The doctor_rank layout must define tv_1 to tv_3. Otherwise findViewById returns null
            // and binding fails on setText.
            mTv1 = (TextView) itemView.findViewById(R.id.tv_1);
            mTv2 = (TextView) itemView.findViewById(R.id.tv_2);
            mTv3 = (TextView) itemView.findViewById(R.id.tv_3);




        }

    }
    /**
     * A callback that receives a row position and a list of ImagePath entries.
     */
    public interface OnImageItemClickListener {
        void onImageItemClick(int position, List<ImagePath> imageUrl);
    }

    /**
     * Stores the callback in place of any earlier one.
     */
    public void setOnImageItemClickListener(OnImageItemClickListener onImageItemClickListener) {
        mOnImageItemClickListener = onImageItemClickListener;
    }
}
