/*
 * Base activity that reports a page view through StatisticsPresenter each time a subclass screen
 * resumes, using the page name the subclass supplies. The presenter is created in onCreate, used
 * in onResume when isStartStatistics returns true, and released in onDestroy.
 */
package com.zalrotra.merit.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalrotra.merit.base.BaseActivity;
import com.zalrotra.merit.presenter.StatisticsPresenter;
import com.zalrotra.merit.util.Utils;

/**
 * 埋点统计的Activity基类
 */
public abstract class BaseStatisticsActivity extends BaseActivity {
    private StatisticsPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new StatisticsPresenter();
    }

    /**
     * 返回页面名称
     *
     * @return 1.R.string 资源文件中字符串对应的int型数值
     * 2.String类型的字符串
     */
    public abstract Object getPageName();

    /**
     * 获取页面名称String类型 如果是int型数值则从资源文件中获取;如果原本就是String类型直接返回
     */
    private String getPage() {
        // getPageName must return an Integer string resource id or a String, since any other type
        // makes the cast throw ClassCastException. In the String branch, getPageName is called a
        // second time.
        Object o = getPageName();
        if (o instanceof Integer) {
            return Utils.getResourceString((int) o);
        } else {
            return (String) getPageName();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            if (isStartStatistics()) {
                mPresenter.statisticsDoctor(getPage());
            }
        }
    }

    // 返回是否启动统计 默认返回true 当返回false后不进行统计操作
    public boolean isStartStatistics() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
    }
}
