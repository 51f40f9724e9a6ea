/*
 * Adapter for a mixed list of ItemType items, where the subclass chooses the view type for each
 * position. RecyclerView hands that value back as viewType to createCustomViewHolder. Binding
 * passes the holder, the item at that position and the position to bindCustomViewHolder, then
 * wires a row click to the registered listener. The list is the caller's own reference, so after
 * editing it the caller calls updateData or loadMoreDataSuccess, or removes a row through
 * setDelete.
 */
package com.zalrotra.merit.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class TypeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder>{

    public Context mContext;
    public   List<ItemType> mShowList;
    public int headType=1;
    public int bodyType=2;
    public int footType=3;


    public TypeRecyclerAdapter(List<ItemType> showList,Context context){
        this.mShowList=showList;
        this.mContext=context;
    }
    /**
     * Whatever int this returns for a position arrives as viewType in createCustomViewHolder, so
     * both methods must agree on the same set of values.
     */
    public abstract int customItemViewType(int position);

    @Override
    public int getItemViewType(int position) {
        return customItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        bindCustomViewHolder(holder,mShowList.get(position),position);

            //这里给holder下的view做具体的事件绑定
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // The listener field is read at click time, so a listener set after binding still
                // fires. The position reported is the one captured when the row was last bound.
                @Override
                public void onClick(View v) {
                    //回调接口显示点击事件
                    if (mOnItemClickListener!=null)
                    mOnItemClickListener.onClick(position);

            }
        });

    }

    public abstract void bindCustomViewHolder(ViewHolder holder, ItemType itemType, int position);

    @Override
    public int getItemCount() {
        return mShowList.size();
    }

    public ItemType getItem(int position){
        return mShowList.get(position);
    }

    public abstract ViewHolder createCustomViewHolder(ViewGroup parent, int viewType);

    public OnItemClickListener mOnItemClickListener;

    public void updateData(){
        notifyDataSetChanged();
    }
    //加载更多
    public void loadMoreDataSuccess() {
        notifyDataSetChanged();
    }
    //删除数据
    public void setDelete(int position){
        mShowList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mShowList.size()-position);
    }
    /**
     * 向外写的接口触发事件
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    //设置监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public OnItemLongClickListener mOnItemLongClickListener;
    public interface OnItemLongClickListener {
        void onClick(int position);
    }

    //设置监听
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

}
