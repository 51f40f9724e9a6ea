// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout), a
// pull-to-refresh layout. It hosts one content child with a header above it and a footer below it.
// Pulling the content down past the header's height, or startRefresh(), begins a refresh
// (onRefresh is posted to the main looper, never called at once); finishRefreshing() ends it.
// Pulling up at the end of the content begins a load-more where it is enabled; finishLoadmore()
// ends it. The moves are set at once, without animation.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout headLayout;
    private final FrameLayout bottomLayout;
    private final int touchSlop;
    private float headHeight, maxHeadHeight, bottomHeight, maxBottomHeight;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;

    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;

    private boolean refreshing, loading;
    private int pulling = PULL_NONE;
    private float downY, offset;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwinklingRefreshLayout, defStyleAttr, 0);
        enableRefresh = a.getBoolean(R.styleable.TwinklingRefreshLayout_tr_enable_refresh, true);
        enableLoadmore = a.getBoolean(R.styleable.TwinklingRefreshLayout_tr_enable_loadmore, true);
        headHeight = a.getDimension(R.styleable.TwinklingRefreshLayout_tr_head_height, 60 * dp);
        maxHeadHeight = a.getDimension(R.styleable.TwinklingRefreshLayout_tr_max_head_height, 2 * headHeight);
        bottomHeight = a.getDimension(R.styleable.TwinklingRefreshLayout_tr_bottom_height, 50 * dp);
        maxBottomHeight = a.getDimension(R.styleable.TwinklingRefreshLayout_tr_max_bottom_height, 2 * bottomHeight);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Added before the XML content, so the content is drawn over them and uncovers them as it moves.
        headLayout = new FrameLayout(context);
        addView(headLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) headHeight, Gravity.TOP));
        bottomLayout = new FrameLayout(context);
        addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) bottomHeight, Gravity.BOTTOM));
        setOffset(0);
    }

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        headLayout.removeAllViews();
        if (header != null) {
            headLayout.addView(header.getView());
        }
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        bottomLayout.removeAllViews();
        if (bottom != null) {
            bottomLayout.addView(bottom.getView());
        }
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    /** Begins a refresh as a pull-down would; onRefresh follows on the main looper. */
    public void startRefresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                beginRefresh();
            }
        });
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView == null) {
            setOffset(0);
            return;
        }
        headerView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                headerView.reset();
                setOffset(0);
            }
        });
    }

    public void finishLoadmore() {
        if (!loading) {
            return;
        }
        loading = false;
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.reset();
        }
        setOffset(0);
    }

    private void beginRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        setOffset(headHeight);
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void beginLoadMore() {
        loading = true;
        setOffset(-bottomHeight);
        if (bottomView != null) {
            bottomView.startAnim(maxBottomHeight, bottomHeight);
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    /** Moves the content by y (down when positive) and uncovers the header or footer. */
    private void setOffset(float y) {
        offset = y;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(y);
        }
        headLayout.setTranslationY(y > 0 ? y - headHeight : -headHeight);
        bottomLayout.setTranslationY(y < 0 ? bottomHeight + y : bottomHeight);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headLayout && child != bottomLayout) {
                return child;
            }
        }
        return null;
    }

    /** Decides from a move of dy whether a pull starts; true when one does. */
    private boolean startPull(float dy) {
        if (refreshing || loading) {
            return false;
        }
        View content = getContentView();
        if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
            pulling = PULL_DOWN;
        } else if (dy < -touchSlop && enableLoadmore && (content == null || !content.canScrollVertically(1))) {
            pulling = PULL_UP;
        }
        return pulling != PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == PULL_NONE && startPull(ev.getY() - downY)) {
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pulling == PULL_NONE) {
                    if (startPull(dy)) {
                        downY = ev.getY();
                    }
                } else if (pulling == PULL_DOWN) {
                    // The content follows half the finger's distance in a straight line, capped at
                    // maxHeadHeight, whereas the library damps the pull with a decelerating curve.
                    float y = Math.max(0, Math.min(dy / 2, maxHeadHeight));
                    setOffset(y);
                    if (headerView != null) {
                        headerView.onPullingDown(y / headHeight, maxHeadHeight, headHeight);
                    }
                } else {
                    float y = Math.max(0, Math.min(-dy / 2, maxBottomHeight));
                    setOffset(-y);
                    if (bottomView != null) {
                        bottomView.onPullingUp(y / bottomHeight, maxBottomHeight, bottomHeight);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void release(boolean up) {
        int pull = pulling;
        pulling = PULL_NONE;
        if (pull == PULL_DOWN) {
            if (up && offset >= headHeight) {
                beginRefresh();
            } else {
                if (headerView != null) {
                    headerView.onPullReleasing(0, maxHeadHeight, headHeight);
                }
                setOffset(0);
            }
        } else if (pull == PULL_UP) {
            if (up && -offset >= bottomHeight) {
                beginLoadMore();
            } else {
                if (bottomView != null) {
                    bottomView.onPullReleasing(0, maxBottomHeight, bottomHeight);
                }
                setOffset(0);
            }
        }
    }
}
