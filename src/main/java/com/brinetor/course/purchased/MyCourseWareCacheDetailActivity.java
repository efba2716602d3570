/*
 * Shows the cached files of one course as a multilevel list. PlaybackListBuilder builds that list
 * from the course row's file_list, filtered to the ids of completely cached files. An edit flag
 * tracks edit mode, in which the adapter allows selection. Delete removes each selected file from
 * disk and the database, and drops the course row too once no complete files remain. The adapter
 * reports the selection and the number of selectable items through onSelectionChanged. Tapping a
 * file opens BrowseCourseWareActivity with a path built from the course name and the item's class
 * and file names.
 */
package com.brinetor.course.purchased;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.course.R;
import com.brinetor.course.playback.model.PlaybackItem;
import com.brinetor.course.purchased.adapter.MyCourseWareCacheDetailAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyCourseWareCacheDetailActivity extends BaseActivity implements View.OnClickListener,
        MyCourseWareCacheDetailAdapter.ItemActionListener {


    private View backButton;
    private TextView settingButton;
    private MyCourseWareCacheDetailAdapter adapter;
    private RecyclerView recyclerView;
    private View editController;
    private TextView selectAllButton;
    private View deleteButton;

    /**
     * Set by loadCacheData from the course row and needed by onFileClick to build the file path;
     * it stays unset if the course row is missing.
     */
    private String courseName;

    private List<String> selectList = new ArrayList<>();
    /**
     * Assigned by loadCacheData; onSelectionChanged reads its size.
     */
    private List<MultilevelItemWrapper<PlaybackItem>> itemList;

    /**
     * Number of selectable items as last reported by the adapter, compared with selectList's size
     * to decide what select-all does.
     */
    private int count = 0;

    private String courseId;
    /**
     * Edit-mode flag; unlike the sibling screens, this one does not derive the state from
     * editController's visibility.
     */
    private boolean edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_my_course_ware_cache_detail);

        initView();
        initData();
        addListener();
    }


    /**
     * Builds itemList from the database and pushes it to the adapter; a missing course row yields
     * an empty list. Any exception is only printed, so if it happens before setData the adapter
     * keeps its previous data.
     */
    private void loadCacheData() {
        try {
            CourseDatabase db = CourseDatabase.getInstance();

            Map<String, Object> course = db.getCourseFile(courseId);
            if (course == null) {
                itemList = new ArrayList<MultilevelItemWrapper<PlaybackItem>>();
            } else {
                List<String> cachedFiles = db.getCompleteFileIds(courseId);

                courseName = course.get("name").toString();
                itemList = com.brinetor.course.playback.PlaybackListBuilder
                        .buildFilteredPlaylist(course.get("file_list").toString(), cachedFiles);
            }

            adapter.setData(itemList);
            if (itemList.size() > 0) {
                settingButton.setVisibility(View.VISIBLE);
            } else {
                // An empty list also ends edit mode, hiding the controller and clearing the flag
                // so that back closes the screen.
                settingButton.setVisibility(View.GONE);
                editController.setVisibility(View.GONE);
                edit = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void initData() {
        adapter = new MyCourseWareCacheDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        // courseId must be read before loadCacheData, which queries by it.
        courseId = getIntent().getStringExtra("id");
        loadCacheData();
    }

    @Override
    public void initView() {
        backButton = (View) this.findViewById(R.id.img_actionbar_main_back);

        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("缓存课件");
        settingButton = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        settingButton.setText("编辑");
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        editController = findViewById(R.id.edit_controller);
        selectAllButton = (TextView) findViewById(R.id.select_all);
        deleteButton = findViewById(R.id.delete);
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        adapter.setListener(this);
    }


    @Override
    public void onBackPressed() {
        // While editing, back first turns edit mode off through the setting button.
        if (edit) {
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
            if (edit) {
                settingButton.setText("编辑");
                editController.setVisibility(View.GONE);
                adapter.setSelectable(false);
            } else {
                settingButton.setText("取消");
                editController.setVisibility(View.VISIBLE);
                adapter.setSelectable(true);
            }
            // The flag flips after the views are updated, so successive taps alternate between the
            // two branches above.
            edit = !edit;
        } else if (viewId == R.id.select_all) {
            // This test uses equality, not >=: with 5 selectable items and 5 selected it clears;
            // otherwise it selects all.
            if (count == selectList.size()) {
                adapter.clearSelection();
            } else {
                adapter.selectAll();
            }
        } else if (viewId == R.id.delete) {
            CourseDatabase db = CourseDatabase.getInstance();
            Map<String, Object> cache;
            for (Iterator<String> it = selectList.iterator(); it.hasNext(); ) {
                String fileId = it.next();
                cache = db.getFile(fileId);

                // Each selected file's own "localpath" is deleted from disk before its row is
                // removed.
                DownloadManager.getInstance().deleteLocalPath(cache.get("localpath").toString());

                db.deleteFile(fileId);
            }
            // When no complete file ids remain, the course row is deleted too; if loadCacheData
            // then finds no row, it shows an empty list.
            List<String> fileIds = db.getCompleteFileIds(courseId);
            if (fileIds.size() == 0) {
                db.deleteCourseFile(courseId);
            }
            loadCacheData();
            adapter.clearSelection();
        }
    }

    @Override
    public void onSelectionChanged(List<String> list, final int count) {
        // Ignored while the list is empty.
        if (itemList.size() == 0) {
            return;
        }
        if (count == list.size()) {
            selectAllButton.setText("取消全选");
        } else {
            selectAllButton.setText("全选");
        }
        selectList = list;
        this.count = count;
    }

    @Override
    public void onFileClick(PlaybackItem model) {
        // The path is derived from the course name plus the item's class name and file name.
        String path = DownloadManager.getInstance().getCoursewarePath(courseName, model.classname, model.filename);

        Intent intent = new Intent(this, BrowseCourseWareActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);

    }

}
