/*
 * Lists the building numbers of one area, taken from the BuildAreaModel in the "buildArea" extra,
 * and hands the tapped one to the static MyListener.onSelectInfosListener before closing. The
 * numbers come from the model's pipe-separated string. When that string is null, the list starts
 * empty and the area is fetched again from Bmob by objectId, and the adapter is refreshed when it
 * arrives. initData must run before initView because the adapter is built from buildNums.
 */
package com.fenretor.shoolstore.activity.school;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;

import com.fenretor.shoolstore.R;
import com.fenretor.shoolstore.activity.BaseActivity;
import com.fenretor.shoolstore.adapter.customer.BuildNumAdapter;
import com.fenretor.shoolstore.listener.MyListener;
import com.fenretor.shoolstore.model.BuildAreaModel;
import com.fenretor.shoolstore.utils.T;

/**
 * Description：选择学校的宿舍楼号
 */
public class BuildNumActivity extends BaseActivity {

    private BuildNumAdapter adapter;
    private ListView buildNumLV;
    /**
     * Building numbers shown by the list; item positions index straight into this array.
     */
    private String[] buildNums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and setFeatureInt after it, for
        // the custom title layout to apply.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_build_num);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_nav);
        initNav();
        initData();
        initView();
    }

    /**
     * 导航栏初始化
     */
    private void initNav() {
        setNavTitleView(0, "选择宿舍楼栋", null);
        setNavLeftView(0, null, null);
    }

    private void initData() {
        BuildAreaModel area = (BuildAreaModel)getIntent().getSerializableExtra("buildArea");
        if(area.getBuildNameStrs() != null){
            // split takes a regex, so the pipe is escaped; "1|2|3" gives ["1","2","3"].
            buildNums = area.getBuildNameStrs().split("\\|");
        }else{
            // The empty array keeps the adapter valid until the fetched names replace it.
            buildNums = new String[0];
            getWebData(area.getObjectId());
        }
    }

    private void getWebData(String areaId){
        BmobQuery<BuildAreaModel> query = new BmobQuery<BuildAreaModel>();
        query.getObject(this, areaId, new GetListener<BuildAreaModel>() {
            @Override
            public void onSuccess(BuildAreaModel object) {
                // If the fetched area still has no names, the list stays empty.
                if (object.getBuildNameStrs() != null) {
                    buildNums = object.getBuildNameStrs().split("\\|");
                    adapter.refreshList(buildNums);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Shows the server's message as it is.
                T.showLong(BuildNumActivity.this, msg);
            }
        });
    }

    /**
     * 视图控件初始化
     */
    private void initView() {
        buildNumLV = (ListView) findViewById(R.id.school_build_list);
        adapter = new BuildNumAdapter(this, buildNums);
        buildNumLV.setAdapter(adapter);
        buildNumLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener registered, the tap does nothing and the screen stays open.
                if (MyListener.onSelectInfosListener != null) {
                    MyListener.onSelectInfosListener.onSelectBuildNum(buildNums[position]);
                    finish();
                }
            }
        });
    }
}
