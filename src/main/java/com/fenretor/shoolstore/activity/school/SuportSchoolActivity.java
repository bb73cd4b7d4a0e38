/*
 * Lists the schools of the city passed in the "city" extra, queried from Bmob by that city's
 * objectId. On a tap, it reports the city and school to the static
 * MyListener.onSelectInfosListener and then opens SetSchoolInfoActivity. initView binds an empty
 * list to the adapter before initWebData runs, so the query callback can swap in results and
 * refresh it. The screen is not finished after a selection, so it stays on the back stack.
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
import com.fenretor.shoolstore.activity.login.SetSchoolInfoActivity;
import com.fenretor.shoolstore.adapter.customer.SuportShoolAdapter;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.CityModel;
import com.fenretor.shoolstore.model.SchoolModel;
import com.fenretor.shoolstore.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description：选择支持的学校
 */
public class SuportSchoolActivity extends BaseActivity {

    private SuportShoolAdapter adapter;
    private ListView schoolLV;
    private List<SchoolModel> schools;
    /**
     * Set once from the intent in initData; it is used by both the query filter and the selection
     * callback.
     */
    private CityModel city;
    private View list_empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_suport_school);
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
        setNavTitleView(0, "选择支持的院校", null);
        setNavLeftView(0, null, null);
    }

    private void initData() {
        // city must be present here, because initWebData reads its objectId right after initView.
        city = (CityModel) getIntent().getSerializableExtra("city");
        schools = new ArrayList<SchoolModel>();
    }

    private void initWebData() {
        BmobQuery<SchoolModel> query = new BmobQuery<SchoolModel>();
        // Only schools whose cityId equals the passed city's objectId are fetched, at most 100.
        query.addWhereEqualTo("cityId", city.getObjectId());
        query.setCachePolicy(BmobQuery.CachePolicy.CACHE_THEN_NETWORK);
        query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1) * 7);  //设置缓存7天
        query.setLimit(100);
        showLoaderDialog("加载中...");
        query.findObjects(this, new FindListener<SchoolModel>() {

            @Override
            public void onSuccess(List<SchoolModel> object) {
                if (object.size() > 0) {
                    schools = object;
                    adapter.refreshList(schools);
                }
                dismissLoaderDialog();
                // Counts schools rather than the raw result; on an empty result schools is still
                // the initial empty list, so the count is 0 either way.
                refreshEmptyView(list_empty_view, schools.size());
            }

            @Override
            public void onError(int code, String msg) {
                dismissLoaderDialog();
                // Code 9009 only closes the loading dialog; any other code also shows a
                // network-failure toast.
                if (code != 9009) {
                    T.showLong(SuportSchoolActivity.this, "数据请求失败，检查下网络吧");
                }
            }
        });
    }

    /**
     * 视图控件初始化
     */
    private void initView() {
        list_empty_view = findViewById(R.id.list_empty_view);
        schoolLV = (ListView) findViewById(R.id.suport_school_list);
        adapter = new SuportShoolAdapter(this, schools);
        schoolLV.setAdapter(adapter);
        schoolLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a registered listener, the tap neither reports nor navigates.
                if (MyListener.onSelectInfosListener != null) {
                    // The city from the intent goes along with the tapped school, indexed from the
                    // list the adapter last received.
                    MyListener.onSelectInfosListener.onSelectSchool(city, schools.get(position));
                    Intent intent = new Intent(SuportSchoolActivity.this, SetSchoolInfoActivity.class);
                    // The selection is delivered before SetSchoolInfoActivity starts; this screen
                    // stays open beneath it.
                    startActivity(intent);
                }
            }
        });
    }
}
