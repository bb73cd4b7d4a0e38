package com.fenretor.shoolstore.myview.extrarefreshview;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * @ClassName PtrUIHandler
 *
 * 管理整个刷新的视图handler
 * The handler manages UI and state variable
 *
 */
public interface PtrUIHandler {
    //重置刷新视图
    public void onUIReset(PtrFrameLayout frame);

    public void onUIRefreshPrepare(PtrFrameLayout frame);//准备并没有刷新

    public void onUIRefreshBegin(PtrFrameLayout frame);//开始刷新

    public void onUIRefreshComplete(PtrFrameLayout frame);//刷新内容完成

    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);//位置变化，如移动

}
