// Stand-in for TwinklingRefreshLayout's listener (com.lcodecore.tkrefreshlayout.RefreshListenerAdapter):
// the app overrides what it needs.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    /** A pull-down or startRefresh() began a refresh; end it with finishRefreshing(). */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** A pull-up began a load-more; end it with finishLoadmore(). */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
