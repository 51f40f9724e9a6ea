package com.zalrotra.merit.adapter;

import android.content.Context;
import android.view.View;

/**
 * The holder of this package's adapters; the same view-caching holder as recycler.ViewHolder.
 */
public class ViewHolder extends com.zalrotra.merit.recycler.ViewHolder {

    public ViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
