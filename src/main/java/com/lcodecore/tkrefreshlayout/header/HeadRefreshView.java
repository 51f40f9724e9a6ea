/*
 * Pull-to-refresh header that shows a status text, an animated image that stays hidden until
 * refreshing, and how long ago the last refresh happened. The refresh layout drives it through the
 * IHeaderView callbacks. While pulling, onPullingDown sets the text from the pull fraction and
 * redraws the time span. startAnim shows and runs the frame animation, onFinish reports the end at
 * once, and reset hides the image and stamps the current time as the new last refresh. That time
 * is kept either under one key in a SharedPreferences file (when useSP is true) or in the
 * in-memory timeDate.
 */
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.lcodecore.tkrefreshlayout.R;
import com.lcodecore.tkrefreshlayout.utils.TimeUtils;

import java.util.Date;

public class HeadRefreshView extends FrameLayout implements IHeaderView {


    private ImageView mHead_refresh_img;
    private TextView mHead_refresh_text;
    private TextView mHead_refresh_time;
    private SharedPreferences sp;

    private String SPName = "config";
    private String TimeName = "timerefresh";

    /**
     * Last refresh time used when useSP is false; set at construction, so the first pull measures
     * the span from when the view was created.
     */
    private Date timeDate = new Date();
    private int mId;
    /**
     * True only through the (Context, int) constructor; the attrs and XML paths leave the default
     * false and use timeDate instead.
     */
    private boolean useSP;

    private String pullDownStr = "下拉可以刷新";
    private String releaseRefreshStr = "松开立即刷新";
    private String refreshingStr = "正在刷新数据中...";

    public HeadRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with no root, so the layout root's own layout_ attributes are dropped and
        // addView gives it FrameLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_head_refresh, null);

        mHead_refresh_img = (ImageView) view.findViewById(R.id.head_refresh_img);
        mHead_refresh_text = (TextView) view.findViewById(R.id.head_refresh_text);
        mHead_refresh_time = (TextView) view.findViewById(R.id.head_refresh_time);

        // The preferences file is opened on every constructor path, so saveTime and getTime work
        // whatever useSP is.
        sp = context.getSharedPreferences(SPName, Context.MODE_PRIVATE);

        addView(view);
    }

    public HeadRefreshView(Context context, int id) {
        // Chains to the three-argument constructor first; the id and flag are set only after the
        // views exist.
        this(context, null);
        mId = id;
        useSP = true;
    }

    public HeadRefreshView(Context context) {
        this(context, null);
        useSP = false;
    }

    public HeadRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // A fraction of exactly 1 matches neither branch and keeps the previous text; for example
        // 0.6 shows pullDownStr and 1.3 shows releaseRefreshStr.
        if (fraction < 1f) {
            mHead_refresh_text.setText(pullDownStr);
        }
        if (fraction > 1f) {
            mHead_refresh_text.setText(releaseRefreshStr);
        }
        mHead_refresh_img.setVisibility(View.GONE);

        if (useSP) {
            // If no time has been saved yet, getTime returns the default 0 and that is passed on
            // as the timestamp.
            String time = TimeUtils.getFriendlyTimeSpanByNow(getTime(TimeName, 0));
            mHead_refresh_time.setText("最后更新：" + time);
        } else {
            String time = TimeUtils.getFriendlyTimeSpanByNow(timeDate);
            mHead_refresh_time.setText("最后更新：" + time);
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        mHead_refresh_text.setText(refreshingStr);
        mHead_refresh_img.setVisibility(View.VISIBLE);
        // The cast requires the image's drawable to be an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) mHead_refresh_img.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onFinish(final OnAnimEndListener animEndListener) {
        // There is no closing animation; the listener is called synchronously, so the layout goes
        // on at once.
        animEndListener.onAnimEnd();
    }

    @Override
    public void reset() {
        mHead_refresh_img.setVisibility(View.GONE);
        mHead_refresh_text.setText(pullDownStr);

        // Stamping the time on reset makes the next pull's span count from the end of this
        // refresh.
        if (useSP) {
            saveTime(TimeName, new Date().getTime());
        } else {
            timeDate = new Date();
        }

    }

    public void saveTime(String key, long value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        edit.commit();
    }

    public long getTime(String key, long defvalue) {
        return sp.getLong(key, defvalue);
    }


}
