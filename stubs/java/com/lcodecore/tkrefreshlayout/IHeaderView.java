// Stand-in for TwinklingRefreshLayout's header contract (com.lcodecore.tkrefreshlayout.IHeaderView).
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** While the finger pulls down; fraction is the pulled distance over headHeight. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** While the header goes back after a release that does not refresh. */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** A refresh starts. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** A refresh ends; the header calls the listener when its closing animation is over. */
    void onFinish(OnAnimEndListener animEndListener);

    /** Back to the idle state. */
    void reset();
}
