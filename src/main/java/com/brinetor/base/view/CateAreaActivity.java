/*
 * Shows a list of areas parsed from the raw "province" resource. The screen closes when the
 * adapter reports a selection change or the back image is tapped. The raw text is split on "&" and
 * only the second part is parsed as a JSON list. Page start and end are reported to the analytics
 * agent in onResume and onPause.
 */
package com.brinetor.base.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinetor.base.R;
import com.brinetor.base.adapter.CategoryAreaAdapter;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.Item_List_Category_Area;
import com.brinetor.base.utils.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;

public class CateAreaActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private ListView listView;

    /**
     * 设置监听
     */
    @Override
    public void addListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void initData() {

        InputStream steam = getResources().openRawResource(R.raw.province);
        String jsonResult = StreamUtils.readStreamAsUtf8(steam);
        // For example, "head&[...]" splits into two parts and data[1] is the JSON array. Text with
        // no "&" gives a single part, and data[1] then throws.
        String[] data = jsonResult.split("&");
        Gson gson = new Gson();

        java.lang.reflect.Type type = new TypeToken<List<Item_List_Category_Area>>() {
        }.getType();
        List<Item_List_Category_Area> list = gson.fromJson(data[1], type);
        // The adapter callback only closes the screen; nothing is read back here.
        CategoryAreaAdapter adapter = new CategoryAreaAdapter(list, this, new CategoryAreaAdapter.OnGridItemClickListener() {
            @Override
            public void onSelectionChanged() {
                finish();
            }
        });
        listView.setAdapter(adapter);

    }

    /**
     * findView
     */
    @Override
    public void initView() {
        backView = (ImageView) this.findViewById(R.id.img_cate_area_back);
        listView = (ListView) this.findViewById(R.id.list_cate_area);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_cate_area_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cate_area);
        // initView must run first, because initData and addListener use listView and backView.
        initView();
        initData();
        addListener();
    }

    /** 友盟统计分析 */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CateAreaActivity");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CateAreaActivity");
    }
}
