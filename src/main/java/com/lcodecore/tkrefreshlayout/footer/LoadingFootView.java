/*
 * Builds a centered horizontal row of a LoadingView and a gray label inside this FrameLayout in
 * its constructor, and lets callers drive it through the IBottomView callbacks. During a pull,
 * onPullingUp switches the label between pullUpStr and releaseLoadStr. startAnim shows the
 * indicator with loadingStr, onFinish hides only the indicator, and reset restores the first
 * state. Every callback changes the same two child views, so the label on screen is whichever
 * callback ran last.
 */
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;

/**
 * Load-more footer: a loading indicator and a label, built in code.
 */
public class LoadingFootView extends FrameLayout implements IBottomView {


    private LoadingView mLoadingView;
    private TextView mFootText;

    private String pullUpStr = "上拉加载更多";
    private String releaseLoadStr = "松开加载更多";
    private String loadingStr = "正在加载...";

    public LoadingFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        mLoadingView = new LoadingView(context);
        mLoadingView.setVisibility(View.GONE);
        layout.addView(mLoadingView);

        mFootText = new TextView(context);
        mFootText.setTextColor(0xFF666666);
        mFootText.setTextSize(14);
        // Ten density-independent pixels turned into whole pixels, e.g. density 2.75 gives 27.5,
        // which the cast truncates to 27; setTextSize above takes 14 as sp.
        mFootText.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
        mFootText.setText(pullUpStr);
        layout.addView(mFootText);

        addView(layout);
    }

    public LoadingFootView(Context context) {
        this(context, null);
    }

    public LoadingFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        // e.g. fraction 0.8 keeps pullUpStr, while 1.0 or more shows releaseLoadStr; the indicator
        // is hidden on every pull step, so it stays off while the user is still dragging.
        mFootText.setText(fraction < 1f ? pullUpStr : releaseLoadStr);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        mFootText.setText(loadingStr);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {

    }

    @Override
    public void onFinish() {
        // The label keeps loadingStr after this; only reset puts pullUpStr back.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void reset() {
        mLoadingView.setVisibility(View.GONE);
        mFootText.setText(pullUpStr);
    }


}
