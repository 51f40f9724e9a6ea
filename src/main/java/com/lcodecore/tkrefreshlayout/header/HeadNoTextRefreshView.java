/*
 * Wraps the inflated view_head_refresh layout in this FrameLayout with its text and time views
 * hidden, so the IHeaderView callbacks act only on the image. reset leaves the image GONE, and
 * onPullingDown or startAnim make it visible again. startAnim starts the image's frame animation
 * and reset stops it. onFinish reports the end at once, so the animation keeps running until reset
 * is called.
 */
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.lcodecore.tkrefreshlayout.R;

/**
 * Pull-to-refresh header without texts: the variant of HeadRefreshView that shows only the
 * refreshing image, for screens whose list needs no "last updated" label.
 */
public class HeadNoTextRefreshView extends FrameLayout implements IHeaderView {


    private ImageView mHead_refresh_img;

    public HeadNoTextRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With a null parent, the layout_ attributes of the layout root are not applied; the view
        // gets the layout params that addView assigns.
        View view = LayoutInflater.from(context).inflate(R.layout.view_head_refresh, null);

        mHead_refresh_img = (ImageView) view.findViewById(R.id.head_refresh_img);
        view.findViewById(R.id.head_refresh_text).setVisibility(View.GONE);
        view.findViewById(R.id.head_refresh_time).setVisibility(View.GONE);

        addView(view);
    }

    public HeadNoTextRefreshView(Context context) {
        this(context, null);
    }

    public HeadNoTextRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // With no text, the still image is what shows the pull.
        mHead_refresh_img.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        mHead_refresh_img.setVisibility(View.VISIBLE);
        // The image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException; reset makes the same cast.
        AnimationDrawable animationDrawable = (AnimationDrawable) mHead_refresh_img.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onFinish(final OnAnimEndListener animEndListener) {
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        ((AnimationDrawable) mHead_refresh_img.getDrawable()).stop();
        // The drawable is stopped before the image is hidden, so a later startAnim begins from a
        // stopped drawable.
        mHead_refresh_img.setVisibility(View.GONE);
    }


}
