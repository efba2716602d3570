/*
 * Lists school stages from the raw "school" resource and lets the user pick one. The exam level
 * saved in PrefUtils marks the matching item as selected. Tapping a row moves the selected flag to
 * that row, saves its id as the new exam level, resets the saved exam subject to 0 and closes the
 * screen.
 */
package com.brinetor.base.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinetor.base.R;
import com.brinetor.base.adapter.CategoryAdapter2;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.Item_List_Category;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;

/**
 * 学段入口
 *
 */
public class CateSchoolActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private ListView listView;

    private CategoryAdapter2 adapter;
    private PrefUtils prefs;
    // 原来的选择
    private int selectedId = -1;

    /**
     * Parsed list shared by the adapter and the click handler. Items are changed in place, so
     * notifyDataSetChanged is enough to redraw them.
     */
    private List<Item_List_Category> schools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cate_school);
        initView();
        initData();
        addListener();
    }

    /**
     * findView
     */
    @Override
    public void initView() {
        backView = this.findViewById(R.id.img_cate_school_back);
        listView = this.findViewById(R.id.list_cate_school);
    }

    @Override
    public void initData() {
        prefs = AppCtx.getInstance().getPrefUtils();

        loadSchools();

        // The assignment inside the condition stores the saved level in selectedId even when it is
        // below 1. Only a level of 1 or more marks an item, so 0 leaves the list as parsed.
        if ((selectedId = prefs.getExamLevel()) >= 1) {
            setCategorySelected(schools, true, selectedId);
        }

        adapter = new CategoryAdapter2(schools, this);
        listView.setAdapter(adapter);
    }

    /**
     * 设置监听
     */
    @Override
    public void addListener() {
        backView.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                /* 取消先前的选择 */
                if (selectedId >= 1) {
                    setCategorySelected(schools, false, selectedId);
                }

                // The id comes from the tapped row. selectedId is not updated here, but the screen
                // finishes right after, so no later tap reads it.
                setCategorySelected(schools, true, schools.get(position).getId());
                prefs.setExamLevel(schools.get(position).getId());
                adapter.notifyDataSetChanged();
                // The subject goes back to 0 whenever a stage is tapped, even when it is the stage
                // already chosen.
                prefs.setExamSubject(0);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_cate_school_back) {
            finish();
        }
    }

    /**
     * 加载学段数据放在列表中
     */
    private void loadSchools() {
        InputStream stream = getResources().openRawResource(R.raw.school);
        String jsonResult = StreamUtils.readStreamAsUtf8(stream);
        // Same format as the area list: the text is split on "&", and data[1] must be the JSON
        // array.
        String[] data = jsonResult.split("&");
        Gson gson = new Gson();

        java.lang.reflect.Type type = new TypeToken<List<Item_List_Category>>() {
        }.getType();
        schools = gson.fromJson(data[1], type);
    }

    /**
     * Sets the flag on every item whose id matches, so duplicate ids all change, and an id with no
     * match changes nothing.
     */
    private void setCategorySelected(List<Item_List_Category> data, boolean selected, int id) {
        for (int i = 0; i < data.size(); i++) {
            Item_List_Category item = data.get(i);
            if (id == item.getId()) {
                item.setSelected(selected);
            }
        }
    }

    /** 友盟统计分析 */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CateSchoolActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CateSchoolActivity");
    }
}
