package com.fenretor.shoolstore.myview.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * @ClassName StickyListHeadersAdapter
 * {@link StickyListHeadersAdapter} 作为{@link StickyListHeadersListView}数据接口，处理数据与视图创建Listview的头部和item
 * The {@link StickyListHeadersAdapter} is a list adapter that will work with the
 * {@link StickyListHeadersListView}. It is very similar to the ListAdapters used with the
 * {@link android.widget.ListView}, with the additional header methods
 * {@link #getHeaderView(int, android.view.View, android.view.ViewGroup)} and {@link #getHeaderId(int)}.
 */

public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * 获取listview的头部视图
     *
     * @param position 作为listview的头部
     * @param convertView 可复用的头部视图
     * @param parent 头部绘制的父Viewgroup
     * @return 返回Group的头部
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    public long getHeaderId(int position);
}
