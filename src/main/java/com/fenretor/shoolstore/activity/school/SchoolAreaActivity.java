/*
 * Shows the areas of one school, queried from Bmob by the "schoolId" extra, and passes the tapped
 * BuildAreaModel to the static MyListener.onSelectInfosListener before closing. onCreate builds an
 * empty list, binds it to the adapter and then starts the query. The callback swaps in the
 * results, refreshes the adapter and updates the empty view with the result count.
 */
package com.fenretor.shoolstore.activity.school;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.adapter.customer.SchoolAreaAdapter;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.BuildAreaModel;
import com.fenretor.shoolstore.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description：选择学校所属校区
 */
public class SchoolAreaActivity extends BaseActivity {

    private SchoolAreaAdapter adapter;
    private ListView areaLV;
    /**
     * Starts as an empty list so the adapter has data before the query returns; it is replaced by
     * the query's list only on a non-empty result.
     */
    private List<BuildAreaModel> areas;
    private View list_empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_school_area);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
        initNav();
        initData();
        initView();
        // Runs after initView because the callbacks use adapter and list_empty_view.
        initWebData();
    }

    /**
     * 导航栏初始化
     */
    private void initNav() {
        setNavTitleView(0, "选择宿舍所在区", null);
        setNavLeftView(0, null, null);
    }

    private void initData() {
        areas = new ArrayList<BuildAreaModel>();
    }

    private void initWebData() {
        String schoolId = getIntent().getStringExtra("schoolId");
        BmobQuery<BuildAreaModel> query = new BmobQuery<BuildAreaModel>();
        query.addWhereEqualTo("schoolId", schoolId);
        query.setCachePolicy(BmobQuery.CachePolicy.CACHE_THEN_NETWORK);
        // One day in milliseconds (86,400,000) times 7 gives a maximum cache age of 604,800,000
        // ms.
        query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1) * 7);  //设置缓存7天
        // At most 50 areas are returned.
        query.setLimit(50);
        showLoaderDialog("加载中...");
        query.findObjects(this, new FindListener<BuildAreaModel>(){

            @Override
            public void onSuccess(List<BuildAreaModel> object) {
                // An empty result leaves the current list and adapter untouched, while the empty
                // view still receives a count of 0.
                if (object.size() > 0) {
                    areas = object;
                    adapter.refreshList(areas);
                }
                dismissLoaderDialog();
                refreshEmptyView(list_empty_view, object.size());
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoaderDialog();
                // Error code 9009 only closes the loading dialog; any other code also shows a
                // network-failure toast.
                if (code != 9009) {
                    T.showLong(SchoolAreaActivity.this, "数据请求失败，检查下网络吧");
                }
            }
        });
    }

    /**
     * 视图控件初始化
     */
    private void initView() {
        list_empty_view = findViewById(R.id.list_empty_view);
        areaLV = (ListView) findViewById(R.id.school_area_list);
        adapter = new SchoolAreaAdapter(this, areas);
        areaLV.setAdapter(adapter);
        areaLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (MyListener.onSelectInfosListener != null) {
                    // position indexes areas, the same list last handed to the adapter, so the
                    // tapped row and the selected model match.
                    MyListener.onSelectInfosListener.onSelectArea(areas.get(position));
                    finish();
                }
            }
        });
    }
}
