package com.fenretor.shoolstore.myview.extrarefreshview.header;

import java.util.ArrayList;

/**
 * @ClassName StoreHousePath
 *
 * 下拉刷新时StoreHouseHeader绘制的线段 {x1, y1, x2, y2}
 */
public class StoreHousePath {

    public static ArrayList<float[]> getPointList() {
        return in.srain.cube.views.ptr.header.StoreHousePath.getPath("SCHOOL STORE");
    }
}
