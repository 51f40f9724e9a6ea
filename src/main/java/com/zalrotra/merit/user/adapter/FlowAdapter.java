package com.zalrotra.merit.user.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrotra.merit.R;
import com.zalrotra.merit.recycler.BaseAdapter;
import com.zalrotra.merit.recycler.ViewHolder;

import java.util.List;

/**
 * Disease tags: each non-empty item is a tag with a delete mark; the last item, "", is the input
 * slot. saveFlowContent turns the typed text into a tag before the slot.
 */
public class FlowAdapter extends BaseAdapter<String> {
    private static final int TYPE_TAG = 0;
    private static final int TYPE_INPUT = 1;
    /** The input slot's field while it is bound. */
    private EditText mInput;

    public FlowAdapter(Context mContext, List<String> showList) {
        super(mContext, showList);
    }

    @Override
    public int getItemViewType(int position) {
        return "".equals(getItem(position)) ? TYPE_INPUT : TYPE_TAG;
    }

    @Override
    public ViewHolder createCustomViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_INPUT ? R.layout.item_flow_input : R.layout.item_flow_tag;
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    public void bindCustomViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_INPUT) {
            mInput = (EditText) holder.getView(R.id.et_flow_input);
            // The keyboard's done / enter key adds the typed text as a tag.
            mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        saveFlowContent();
                        return true;
                    }
                    return false;
                }
            });
            return;
        }
        holder.setText(R.id.tv_flow_tag, getItem(position));
        holder.setOnClickListener(R.id.tv_flow_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != -1) {
                    setDelete(pos);
                }
            }
        });
    }

    /**
     * Moves the text typed in the input slot into a new tag just before the slot and clears the
     * slot, so the list still ends with exactly one "".
     */
    public void saveFlowContent() {
        if (mShowList.isEmpty() || !"".equals(mShowList.get(mShowList.size() - 1))) {
            mShowList.add("");
        }
        String text = mInput == null ? "" : mInput.getText().toString().trim();
        if (!text.isEmpty()) {
            mShowList.add(mShowList.size() - 1, text);
            mInput.setText("");
        }
        notifyDataSetChanged();
    }
}
