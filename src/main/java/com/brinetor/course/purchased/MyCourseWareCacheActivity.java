/*
 * Lists every locally cached courseware course with its file count and summed size, read from
 * CourseDatabase, beneath a line showing phone storage used and free. The actionbar setting button
 * toggles an edit mode, whose state is editController's visibility. In edit mode the adapter
 * allows selection, and the delete button removes each selected course's cache directory and its
 * database rows. The adapter reports selections through onSelectionChanged, which keeps selectList
 * for the select-all and delete branches. Tapping a course opens one of two detail screens,
 * depending on whether the course row has a file list.
 */
package com.brinetor.course.purchased;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.AppConfig;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.course.R;
import com.brinetor.course.purchased.adapter.MyCourseWareCacheAdapter;
import com.brinetor.course.purchased.model.CourseCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的课件缓存
 */
public class MyCourseWareCacheActivity extends com.brinetor.base.app.BaseActivity implements View.OnClickListener, MyCourseWareCacheAdapter.OnCacheActionListener {

    private View backButton;
    private TextView settingButton;
    private MyCourseWareCacheAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Rebuilt in place by loadCaches and handed to the adapter; its size is what the select-all
     * toggle compares against.
     */
    private List<CourseCache> cacheList = new ArrayList<>();

    private TextView sdCardStateText;

    private View editController;
    private TextView selectAllButton;
    private View deleteButton;

    /**
     * Course ids last reported as selected by the adapter; read by the select-all and delete
     * branches of onClick.
     */
    private List<String> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_my_course_ware_cache);

        // initView must run first because initData attaches the adapter to recyclerView, and
        // addListener registers on the adapter that initData creates.
        initView();
        initData();
        addListener();
    }

    /**
     * Runs on each return to the foreground, so the storage figures and the course list pick up
     * deletions made in the detail screens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        File path = Environment.getExternalStorageDirectory();
        long free = path.getUsableSpace();
        long total = path.getTotalSpace();
        // Used space is total minus usable space; both values are turned into human-readable sizes
        // by the platform Formatter.
        long used = total - free;
        String freeFormat = Formatter.formatFileSize(this, free);
        String usedFormat = Formatter.formatFileSize(this, used);
        sdCardStateText.setText(String.format("手机存储已用%s，剩余%s", usedFormat, freeFormat));

        loadCaches();
    }

    /**
     * Clears and refills cacheList with one CourseCache per course row. For each course it queries
     * that course's file rows to count them and add up their "size" values. It then shows the edit
     * button only when at least one course exists.
     */
    private void loadCaches() {
        cacheList.clear();

        CourseDatabase db = CourseDatabase.getInstance();
        List<Map<String, Object>> list = db.getCourseFiles();
        Map<String, Object> map;
        CourseCache cache;
        int totalSize;
        int fileNum;
        List<Map<String, Object>> files;
        // `map` is reused by the inner loop, so the course's id and name must be read before its
        // files are iterated.
        for (Iterator<Map<String, Object>> it = list.iterator(); it.hasNext(); ) {
            map = it.next();
            cache = new CourseCache();

            cache.id = map.get("id").toString();
            cache.name = map.get("name").toString();

            files = db.getFilesByCourse(cache.id);
            totalSize = 0;
            fileNum = 0;
            for (Iterator<Map<String, Object>> it1 = files.iterator(); it1.hasNext(); ) {
                map = it1.next();
                // Each "size" is parsed from its string form; a non-numeric value throws out of
                // loadCaches.
                totalSize += Integer.valueOf(map.get("size").toString());
                fileNum += 1;
            }

            cache.fileCount = fileNum;
            // Integer division by 1024: file sizes 1500 and 1600 sum to 3100, which stores 3.
            cache.totalSize = totalSize / 1024;

            cacheList.add(cache);
        }
        adapter.setCourses(cacheList);
        if (cacheList.size() > 0) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Creates and attaches the adapter; the list itself is filled later by loadCaches from
     * onResume.
     */
    @Override
    public void initData() {
        adapter = new MyCourseWareCacheAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initView() {

        backButton = (View) this.findViewById(R.id.img_actionbar_main_back);

        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("本地课件");
        settingButton = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        settingButton.setText("编辑");

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        sdCardStateText = (TextView) findViewById(R.id.tv_SDCard_state);

        editController = findViewById(R.id.edit_controller);
        selectAllButton = (TextView) findViewById(R.id.select_all);
        deleteButton = findViewById(R.id.delete);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * In edit mode, back leaves edit mode by simulating a tap on the setting button instead of
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (editController.getVisibility() == View.VISIBLE) {
            settingButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        adapter.setOnCacheActionListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The actionbar back icon goes through onBackPressed so it gets the same edit-mode
        // handling.
        if (viewId == R.id.img_actionbar_main_back) {
            onBackPressed();
        } else if (viewId == R.id.txt_actionbar_main_setting) {
            // There is no separate edit flag; editController's visibility is the state, and the
            // storage text is hidden while editing.
            if (editController.getVisibility() == View.VISIBLE) {
                settingButton.setText("编辑");
                adapter.setSelectionMode(false);
                editController.setVisibility(View.GONE);
                sdCardStateText.setVisibility(View.VISIBLE);
            } else {
                settingButton.setText("取消");
                adapter.setSelectionMode(true);
                editController.setVisibility(View.VISIBLE);
                sdCardStateText.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.select_all) {
            // Toggles the selection: with 3 courses and 3 selected, 3 >= 3 clears it; with 2
            // selected it selects all.
            if (selectList.size() >= cacheList.size()) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }
        } else if (viewId == R.id.delete) {
            CourseDatabase db = CourseDatabase.getInstance();
            String courseName;
            for (Iterator<String> it = selectList.iterator(); it.hasNext(); ) {
                String courseId = it.next();
                // The course name is read before the rows are deleted because it names the cache
                // directory removed next.
                courseName = db.getCourseFile(courseId).get("name").toString();

                DownloadManager.getInstance().deleteLocalPath(AppConfig.COURSEWARE_CACHE_DIR + courseName);

                // Both the course row and all its file rows are removed before the list is
                // reloaded.
                db.deleteCourseFile(courseId);
                db.deleteFilesByCourse(courseId);
            }
            // After deletion the selection is cleared and the list is rebuilt from the database.
            adapter.clearSelection();
            loadCaches();
        }
    }

    @Override
    public void onCourseClick(CourseCache cache) {
        // Rereads the course row by id. Either detail screen receives the course id as the "id"
        // extra.
        Map<String, Object> course = CourseDatabase.getInstance().getCourseFile(cache.id);
        // courses with a file list open the structured detail page
        if (!TextUtils.isEmpty(course.get("file_list").toString()) && !course.get("file_list").toString().equals("null")) {
            Intent intent = new Intent(this, MyCourseWareCacheDetailActivity.class);
            intent.putExtra("id", cache.id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MyNormalCourseWareCacheDetailActivity.class);
            intent.putExtra("id", cache.id);
            startActivity(intent);
        }
    }

    @Override
    public void onSelectionChanged(List<String> list) {
        // With no courses the callback is ignored, leaving the label and selectList unchanged.
        if (cacheList.size() == 0) {
            return;
        }
        // The label switches to its deselect text once the selected count reaches the course
        // count, matching the toggle rule in onClick.
        if (list.size() >= cacheList.size()) {
            selectAllButton.setText("取消全选");
        } else {
            selectAllButton.setText("全选");
        }

        selectList = list;
    }

}
