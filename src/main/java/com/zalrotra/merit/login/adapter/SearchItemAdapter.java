/*
 * Keeps two lists: mAllItems, the source given to the constructor, and mShown, what the list view
 * displays. The filter scans a snapshot of the source on a worker thread, and publishResults
 * replaces mShown with the matches. After that, getCount, getItem and getView read the new list.
 * Each item's String.valueOf text is used both for display and for matching.
 */
package com.zalrotra.merit.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for an AutoCompleteTextView that matches items whose text contains what was typed
 * (ignoring case), at most maxMatch of them (-1: no limit).
 */
public class SearchItemAdapter<T> extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final int mResource;
    private final List<T> mAllItems;
    private final int mMaxMatch;
    private List<T> mShown;
    private Filter mFilter;

    public SearchItemAdapter(Context context, int resource, List<T> items, int maxMatch) {
        mContext = context;
        mResource = resource;
        // A null list becomes an empty one; a non-null list is kept by reference, not copied, so
        // the filter sees later changes to it.
        mAllItems = items == null ? new ArrayList<T>() : items;
        mMaxMatch = maxMatch;
        mShown = new ArrayList<>(mAllItems);
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public T getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mResource, parent, false);
        // The row layout must be a TextView or contain one with id android.R.id.text1.
        TextView text = view instanceof TextView ? (TextView) view
                : (TextView) view.findViewById(android.R.id.text1);
        text.setText(String.valueOf(getItem(position)));
        return view;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // A null or blank constraint gives the key "", which every item contains, so
                    // the whole list comes back, up to the limit.
                    String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                    List<T> matches = new ArrayList<>();
                    for (T item : new ArrayList<>(mAllItems)) {
                        // The limit is checked before the next item is tested: maxMatch 0 yields
                        // nothing, and 2 stops once two items have matched. E.g. items Apple,
                        // Pineapple and Grape with input " APP" give the key app, which matches
                        // Apple and Pineapple.
                        if (mMaxMatch >= 0 && matches.size() >= mMaxMatch) break;
                        if (String.valueOf(item).toLowerCase(Locale.getDefault()).contains(key)) {
                            matches.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mShown = (List<T>) results.values;
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
        return mFilter;
    }
}
