// Stand-in for TwinklingRefreshLayout's footer contract (com.lcodecore.tkrefreshlayout.IBottomView).
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    /** While the finger pulls up; fraction is the pulled distance over bottomHeight. */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** A load-more starts. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** While the footer goes back after a release that does not load. */
    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /** The load-more ends. */
    void onFinish();

    /** Back to the idle state. */
    void reset();
}
