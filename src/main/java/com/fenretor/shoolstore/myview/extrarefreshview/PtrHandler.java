package com.fenretor.shoolstore.myview.extrarefreshview;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * @ClassName PtrHandler
 *
 * 处理具体的刷新的事件
 * The basic view interact with {@link PtrFrameLayout} which mean when to prepare, and when complete
 *
 */
public interface PtrHandler {
    //判断什么条件下可以刷新
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    //开始刷新时回调
    public void onRefreshBegin(final PtrFrameLayout frame);
}
