// Stand-in for TwinklingRefreshLayout's animation callback (com.lcodecore.tkrefreshlayout.OnAnimEndListener).
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
