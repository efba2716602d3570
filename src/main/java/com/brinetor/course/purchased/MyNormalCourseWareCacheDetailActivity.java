/*
 * Lists the completely cached files of one course that has no structured file list, opening each
 * in BrowseCourseWareActivity by its stored local path. loadCaches reads the course's file rows,
 * keeps those marked complete, and records each one's path and size. Edit mode follows
 * editController's visibility. Delete removes each selected file from disk and the database, and
 * removes the course row once no complete file ids remain. The adapter reports selections through
 * onSelectionChanged, which keeps selectList for the select-all and delete branches.
 */
package com.brinetor.course.purchased;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.course.R;
import com.brinetor.course.purchased.adapter.MyNormalCourseWareCacheDetailAdapter;
import com.brinetor.course.purchased.model.CourseCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyNormalCourseWareCacheDetailActivity extends BaseActivity implements View.OnClickListener,
        MyNormalCourseWareCacheDetailAdapter.CourseWareActionListener{

    private View backButton;
    private TextView settingButton;
    private MyNormalCourseWareCacheDetailAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Rebuilt in place by loadCaches; its size decides the select-all toggle and whether selection
     * callbacks are ignored.
     */
    private List<CourseCache> cacheList = new ArrayList<>();

    private View editController;
    private TextView selectAllButton;
    private View deleteButton;

    /**
     * File ids last reported as selected by the adapter.
     */
    private List<String> selectList = new ArrayList<>();

    /**
     * initView must run before initData, which attaches the adapter to recyclerView, and
     * addListener needs the adapter that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_my_normal_course_ware_cache_detail);

        initView();
        initData();
        addListener();
    }

    private void loadCaches() {
        cacheList.clear();

        CourseDatabase db = CourseDatabase.getInstance();

        List<Map<String, Object>> allFiles = db.getFilesByCourse(courseId);
        // A null result returns after cacheList is cleared but before the adapter and buttons are
        // updated, so the adapter keeps what it showed before.
        if (allFiles == null) {
            return;
        }
        for (Iterator<Map<String, Object>> it = allFiles.iterator(); it.hasNext(); ) {
            Map<String, Object> temp = it.next();
            // Only rows whose "complete" value is "1" are listed.
            if (temp.get("complete").toString().equals("1")) {
                CourseCache cache = new CourseCache();
                cache.id = temp.get("id").toString();
                cache.name = temp.get("name").toString();
                String path = temp.get("localpath").toString();
                cache.path = path;
                int size = 0;
                // An empty size string counts as 0; a non-numeric one throws from Integer.valueOf.
                if (!TextUtils.isEmpty(temp.get("size").toString())) {
                    size = Integer.valueOf(temp.get("size").toString());
                }
                // Stored unconverted, unlike the course list screen, which divides summed sizes by
                // 1024.
                cache.totalSize = size;

                cacheList.add(cache);
            }
        }
        adapter.setData(cacheList);
        if (cacheList.size() > 0) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.GONE);
            editController.setVisibility(View.GONE);
        }
    }

    /**
     * Read from the "id" extra in initData before loadCaches, which queries by it.
     */
    private String courseId;

    @Override
    public void initData() {
        courseId = getIntent().getStringExtra("id");
        adapter = new MyNormalCourseWareCacheDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        loadCaches();
    }

    @Override
    public void initView() {
        backButton = (View) this.findViewById(R.id.img_actionbar_main_back);

        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("缓存课件");
        settingButton = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        settingButton.setText("编辑");

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        editController = findViewById(R.id.edit_controller);
        selectAllButton = (TextView) findViewById(R.id.select_all);
        deleteButton = findViewById(R.id.delete);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        adapter.setListener(this);

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode by tapping the setting button in code.
        if (editController.getVisibility() == View.VISIBLE) {
            settingButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_actionbar_main_back) {
            onBackPressed();
        } else if (viewId == R.id.txt_actionbar_main_setting) {
            // editController's visibility is the edit-mode state; showing it also makes the
            // adapter selectable.
            if (editController.getVisibility() == View.VISIBLE) {
                settingButton.setText("编辑");
                adapter.setSelectable(false);
                editController.setVisibility(View.GONE);
            } else {
                settingButton.setText("取消");
                adapter.setSelectable(true);
                editController.setVisibility(View.VISIBLE);
            }
        } else if (viewId == R.id.select_all) {
            // With 4 files, 4 selected clears the selection and 3 selected selects all.
            if (selectList.size() >= cacheList.size()) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }
        } else if (viewId == R.id.delete) {
            CourseDatabase db = CourseDatabase.getInstance();
            String path;
            Map<String, Object> file;
            for (Iterator<String> it = selectList.iterator(); it.hasNext(); ) {
                String fileId = it.next();
                // The file row is read first because its "localpath" names what to delete on disk.
                file = db.getFile(fileId);
                path = file.get("localpath").toString();

                DownloadManager.getInstance().deleteLocalPath(path);

                db.deleteFile(fileId);
            }
            // Once no complete file ids remain for the course, the course row is deleted as well.
            List<String> fileIds = db.getCompleteFileIds(courseId);
            if (fileIds.size() == 0) {
                db.deleteCourseFile(courseId);
            }

            // The selection is cleared before the reload rebuilds cacheList from the database.
            adapter.clearSelection();
            loadCaches();
        }
    }

    /**
     * Opens the viewer with the row's stored local path as is, without rebuilding it from names.
     */
    @Override
    public void onCourseClick(CourseCache cache) {
        Intent intent = new Intent(this, BrowseCourseWareActivity.class);
        intent.putExtra("path", cache.path);
        startActivity(intent);
    }

    @Override
    public void onSelectionChanged(List<String> list) {
        // Ignored while the list is empty, leaving the label and selectList unchanged.
        if (cacheList.size() == 0) {
            return;
        }
        if (list.size() >= cacheList.size()) {
            selectAllButton.setText("取消全选");
        } else {
            selectAllButton.setText("全选");
        }

        selectList = list;
    }

}
