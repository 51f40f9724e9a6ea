/*
 * Hosts tabs whose content is fragments placed in the container given to setup(), while the
 * TabHost's own content for each tab is an empty placeholder. setup() must run before addTab,
 * which uses the stored context and manager. Each tab change builds one transaction in
 * doTabChanged that hides the previous fragment and shows the new one, or creates it on first
 * selection, so fragments persist once made. onAttachedToWindow relinks fragments the
 * FragmentManager restored, by tag, and hides all but the current one. Commits allow state loss,
 * so a switch after state saving is not kept in that saved state.
 */
package com.zalrotra.merit.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * A TabHost whose tabs are fragments, like the support FragmentTabHost, except that a tab switch
 * hides and shows the fragments instead of detaching them, so each tab's view and state live as
 * long as the host. Transactions are committed asynchronously.
 */
public class TabFragmentHost extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * Kept in addTab order; doTabChanged finds a tab by a linear scan of the tags.
     */
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * The tab whose fragment is shown now, or null before the first switch; doTabChanged hides its
     * fragment on the next change.
     */
    private TabInfo mLastTab;
    /**
     * While false, tab changes do not touch fragments; onAttachedToWindow then applies the current
     * tab.
     */
    private boolean mAttached;
    private OnTabChangeListener mOnTabChangeListener;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * Gives TabHost a zero-size empty view for each tab, so its own content frame stays empty and
     * only the fragment container shows content.
     */
    static class DummyTabFactory implements TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public TabFragmentHost(Context context) {
        super(context, null);
        // The host listens to itself through super. The overridden setter below stores an outside
        // listener instead, which onTabChanged calls after the fragment switch.
        super.setOnTabChangedListener(this);
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnTabChangedListener(this);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // The container must be a descendant of this host; otherwise setup fails at once rather
        // than on the first add.
        FrameLayout content = (FrameLayout) findViewById(containerId);
        if (content == null) {
            throw new IllegalStateException("No tab content FrameLayout found for id " + containerId);
        }
        // Views without an id are skipped when view state is saved and restored, so an unnamed
        // host gets the platform tabhost id.
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        // Before attachment this lookup is left to onAttachedToWindow, which does it for every
        // tab.
        if (mAttached) {
            // A fragment restored from saved state stays hidden until its tab is chosen.
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isHidden()) {
                mFragmentManager.beginTransaction().hide(info.fragment).commitAllowingStateLoss();
            }
        }
        mTabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached before setup(): there are no fragments to relink, but the flag still lets later
        // tab changes switch fragments.
        if (mFragmentManager == null) {
            mAttached = true;
            return;
        }
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : mTabs) {
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null) {
                // The current tab's fragment is left as it is and remembered, so doTabChanged sees
                // no change for it and the transaction only hides the others.
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                } else if (!tab.fragment.isHidden()) {
                    if (ft == null) ft = mFragmentManager.beginTransaction();
                    ft.hide(tab.fragment);
                }
            }
        }
        mAttached = true;
        // Runs in the same transaction as the hides; if the current tab had no restored fragment,
        // it is created here.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // While detached only the outside listener is told; the fragment switch waits for the next
        // attachment.
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * Example: going from shown tab A to tab B, never shown before, hides A, then instantiates B
     * with its args and adds it under its tag; going back hides B and shows A. For an unknown or
     * unchanged tag, the given ft is returned untouched, possibly null, and callers commit only a
     * non-null one.
     */
    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tag)) {
                newTab = tab;
                break;
            }
        }
        if (newTab != null && mLastTab != newTab) {
            if (ft == null) ft = mFragmentManager.beginTransaction();
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.hide(mLastTab.fragment);
            }
            if (newTab.fragment == null) {
                // The fragment is created reflectively from the class name and the args given to
                // addTab.
                newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.show(newTab.fragment);
            }
            mLastTab = newTab;
        }
        return ft;
    }
}
