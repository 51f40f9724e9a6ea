/*
 * Reserves a gap of mHeight pixels under every row and paints a line in the divider colour into
 * that gap, from the list's left padding plus the inset to its right padding.
 */
package com.zalrotra.merit.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalrotra.merit.R;

/**
 * A thin line under each row of a vertical list; the line starts leftInset pixels from the left.
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mHeight;
    private final int mLeftInset;

    public SimpleDividerDecoration(Context context) {
        this(context, 0);
    }

    public SimpleDividerDecoration(Context context, int leftInset) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.divider_line));
        // One density-independent pixel rounded to whole pixels and never below 1, e.g. density
        // 2.75 gives 3 px and density 0.4 gives 1 px.
        mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mLeftInset = leftInset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom offset makes room for the line that onDraw paints at the child's bottom edge,
        // so the row content does not cover it.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mLeftInset;
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, and the last row gets a line too.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
