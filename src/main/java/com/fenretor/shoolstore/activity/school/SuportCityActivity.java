/*
 * Loads up to 100 supported cities from Bmob into a list. When one is tapped, it opens
 * SuportSchoolActivity with that CityModel in the "city" extra. It reports nothing to a listener
 * and does not close itself, so it stays beneath the school screen and another city can be picked
 * on return. The empty list, adapter and empty view are set up before the query so its callbacks
 * can refresh them.
 */
package com.fenretor.shoolstore.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.adapter.customer.SuportCityAdapter;
import com.fenretor.shoolstore.model.CityModel;
import com.fenretor.shoolstore.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description：选择支持的城市
 */
public class SuportCityActivity extends BaseActivity {

    private SuportCityAdapter adapter;
    private ListView cityLV;
    /**
     * Starts empty and is replaced by the query's list when that list is non-empty.
     */
    private List<CityModel> citys;
    private View list_empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_suport_city);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
        initNav();
        initData();
        initView();
        initWebData();
    }

    /**
     * 导航栏初始化
     */
    private void initNav() {
        setNavTitleView(0, "选择支持的城市", null);
        setNavLeftView(0, null, null);
    }

    private void initData() {
        citys = new ArrayList<CityModel>();
    }

    private void initWebData() {
        BmobQuery<CityModel> query = new BmobQuery<CityModel>();
        // Cached results are served first and then the network is queried; cache entries count for
        // up to 7 days (604,800,000 ms).
        query.setCachePolicy(BmobQuery.CachePolicy.CACHE_THEN_NETWORK);
        query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1) * 7);  //设置缓存7天
        query.setLimit(100);
        showLoaderDialog("加载中...");
        query.findObjects(this, new FindListener<CityModel>() {

            @Override
            public void onSuccess(List<CityModel> object) {
                // Only a non-empty result replaces citys; the empty view is given the raw result
                // count either way.
                if (object.size() > 0) {
                    citys = object;
                    adapter.refreshList(citys);
                }
                dismissLoaderDialog();
                refreshEmptyView(list_empty_view, object.size());
            }

            @Override
            public void onError(int code, String msg) {
               dismissLoaderDialog();
                // Code 9009 closes the dialog silently; other codes also show a toast.
                if (code != 9009) {
                    T.showLong(SuportCityActivity.this, "数据请求失败，检查下网络吧");
                }
            }
        });
    }

    /**
     * 视图控件初始化
     */
    private void initView() {
        list_empty_view = findViewById(R.id.list_empty_view);
        cityLV = (ListView) findViewById(R.id.suport_city_list);
        adapter = new SuportCityAdapter(this, citys);
        cityLV.setAdapter(adapter);
        cityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // citys is the list the adapter last received, so position maps to the tapped
                // city.
                CityModel city = citys.get(position);
                Intent intent = new Intent(SuportCityActivity.this, SuportSchoolActivity.class);
                // SuportSchoolActivity reads this extra in its initData and filters schools by the
                // city's objectId.
                intent.putExtra("city", city);
                startActivity(intent);
            }
        });
    }
}
