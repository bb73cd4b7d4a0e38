package com.fenretor.shoolstore.myview.pagerindicator;

import android.support.v4.view.ViewPager;

/**
 * @ClassName PageIndicator
 *
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定ViewPager到PageIndicator上面
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view);

    /**
     * 绑定ViewPager到相应的View上面
     * Bind the indicator to a ViewPager.
     *
     * @param initialPosition  Optional
     */
    public void setViewPager(ViewPager view, int initialPosition);//初始页数

    /**
     * 设置用户界面的页面变化的监听
     * Set a page change listener which will receive forwarded events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知数据进行改变
     * Notify the indicator that the fragment list has changed.
     */
    public void notifyDataSetChanged();

    /**
     * 设置当前的PageIndicator对应的页数
     * Set the current page of both the ViewPager and indicator.
     */
    public void setCurrentItem(int item);
}
