package com.fenretor.shoolstore.myview.pulltorefreshview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * @ClassName ILoadingLayout
 */
public interface ILoadingLayout {

    /**
     * 显示hint如何正在加载的动作
     *
     * @param pullLabel The hint that should be shown when the user is pulling
     *                  to refresh.
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置需要在何时显示releaseLabel标签
     *
     * @param releaseLabel The hint that should be shown when the user has pulled
     *                     far enough to trigger the refresh.
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 在刷新的时设置hint值
     *
     * @param refreshingLabel The hint that should be shown when the view is
     *                        refreshing.
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置最后被更新的时间
     *
     * @param label The time to show as a label.
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * 当用户拉动的时候显示loading的效果
     * Set a Drawable that should be used in the header/footer of the view when
     * the user is pulling/pushing the content.
     *
     * @param drawable - Drawable to display, or null
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * 设置刷新的文字的字体
     * Sets the typeface that should be used in the header/footer.
     *
     * @param tf                - Typeface to use
     */
    public void setTextTypeface(Typeface tf);


}
