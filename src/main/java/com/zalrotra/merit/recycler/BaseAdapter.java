/*
 * RecyclerView adapter over a List<T> that it holds by reference from the caller. Subclasses
 * create and bind the holders through createCustomViewHolder and bindCustomViewHolder. Item count
 * and getItem read that list directly, so outside edits to it show up after a notify call.
 */
package com.zalrotra.merit.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder>{
    public Context mContext;
    public List<T> mShowList;

    public BaseAdapter(Context mContext, List<T> showList){
        this.mContext=mContext;
        this.mShowList=showList;
    }

   @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       bindCustomViewHolder(holder, position);
    }

    public abstract void bindCustomViewHolder(ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mShowList.size();
    }

    public T getItem(int position){
        return mShowList.get(position);
    }

    public List<T> getList(){
        return mShowList;
    }

    public abstract ViewHolder createCustomViewHolder(ViewGroup parent, int viewType);

    public OnItemClickListener mOnItemClickListener;

    //删除数据
    public void setDelete(int position){
        // Position must lie in 0..size-1, or List.remove throws. After removal, the rows that
        // moved up are rebound: with 5 items and position 1, the size becomes 4 and rows 1 to 3
        // are marked changed.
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


}
