/*
 * Lets callers set a list's empty view through two separate entry points.
 */
package com.fenretor.shoolstore.myview.pulltorefreshview.internal;

import android.view.View;

/* 设置空视图的访问接口
 */
public interface EmptyViewMethodAccessor {

    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);

}
