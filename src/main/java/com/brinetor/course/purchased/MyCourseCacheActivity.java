/*
 * Lists downloaded courses from CourseDatabase with the number and total size of each course's
 * completed files, plus phone storage use. The list is rebuilt on every resume, so it is fresh
 * after returning from a detail screen. In edit mode the adapter reports selections through
 * onSelectionChanged into selectedIds, which select-all and delete then use. Delete removes each
 * selected course's local files, then its video rows, then its course row, and reloads the list.
 */
package com.brinetor.course.purchased;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.course.R;
import com.brinetor.course.purchased.adapter.MyCourseCacheAdapter;
import com.brinetor.course.purchased.adapter.MyCourseWareCacheAdapter;
import com.brinetor.course.purchased.model.CourseCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCourseCacheActivity extends BaseActivity implements View.OnClickListener,
    MyCourseWareCacheAdapter.OnCacheActionListener {

  private View backButton;
  private TextView editButton;

  private RecyclerView recyclerView;
  private TextView sdCardState;

  private TextView selectAllButton;
  private View deleteButton;
  private View editController;

  private MyCourseCacheAdapter adapter;

  /**
   * The same list object is cleared and refilled on each load and handed to the adapter each time.
   */
  private List<CourseCache> cacheList = new ArrayList<>();
  /**
   * Replaced as a whole by the list the adapter passes to onSelectionChanged.
   */
  private List<String> selectedIds = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.course_activity_my_course_cache);
    initView();
    initData();
    addListener();
  }

  @Override
  public void initData() {
    adapter = new MyCourseCacheAdapter(this);
    recyclerView.setAdapter(adapter);

  }

  @Override
  public void initView() {
    backButton = findViewById(R.id.img_actionbar_main_back);
    TextView titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
    titleText.setText("缓存课程");

    editButton = (TextView) findViewById(R.id.txt_actionbar_main_setting);
    editButton.setText("编辑");

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    sdCardState = (TextView) findViewById(R.id.tv_SDCard_state);

    editController = findViewById(R.id.edit_controller);
    selectAllButton = (TextView) findViewById(R.id.select_all);
    deleteButton = findViewById(R.id.delete);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  @Override
  public void addListener() {
    backButton.setOnClickListener(this);
    editButton.setOnClickListener(this);
    adapter.setSelectionListener(this);

    selectAllButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    File sdcard = Environment.getExternalStorageDirectory();
    // 手机剩余可用空间
    long usableSpace = sdcard.getUsableSpace();
    // 手机已经使用的空间
    long l = sdcard.getTotalSpace() - usableSpace;

    String remain = Formatter.formatFileSize(this, usableSpace);
    String usedSpace = Formatter.formatFileSize(this, l);
    sdCardState.setText("手机存储已用" + usedSpace + "，剩余" + remain);

    loadCacheList();
  }

  @Override
  public void onBackPressed() {
    if (editController.getVisibility() == View.VISIBLE) {
      // In edit mode, back leaves edit mode through the edit button instead of closing the screen.
      editButton.performClick();
    } else {
      super.onBackPressed();
    }
  }

  private void loadCacheList() {
    cacheList.clear();
    CourseDatabase database = CourseDatabase.getInstance();
    List<Map<String, Object>> courseCache = database.getCourseVideos();
    for (Map<String, Object> map : courseCache) {
      CourseCache cache = new CourseCache();
      cache.id = map.get("id").toString();
      cache.name = map.get("name").toString();

      List<Map<String, Object>> cacheFiles = database.getVideosByCourse(cache.id);
      int count = 0;
      int total = 0;
      for (Map<String, Object> file : cacheFiles) {
        String complete = file.get("complete").toString();
        // Only rows whose complete flag is "1" count toward fileCount and the size sum.
        if (complete.equals("1")) {
          count++;
          Integer size = Integer.valueOf(file.get("size").toString());
          total += size;
        }
      }
      cache.fileCount = count;
      // Integer division: a summed size of 3,000,000 becomes 2929.
      cache.totalSize = total / 1024;

      cacheList.add(cache);
    }
    adapter.setCourses(cacheList);
    // The edit button is shown only when at least one course is cached.
    if (cacheList.size() > 0) {
      editButton.setVisibility(View.VISIBLE);
    } else {
      editButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCourseClick(CourseCache course) {

    CourseDatabase databse = CourseDatabase.getInstance();
    Map<String, Object> course1 = databse.getCourseVideo(course.id);
    String dby = course1.get("isdby").toString();

    // An isdby value of exactly "1" opens MyNormalCourseCacheDetailActivity; any other value opens
    // MyCourseCacheDetailActivity.
    if (dby.equals("1")) {
      //常规课跳转详情页面
      Intent intent = new Intent(MyCourseCacheActivity.this, MyNormalCourseCacheDetailActivity.class);
      intent.putExtra("id", course.id);
      startActivity(intent);
    } else {
      //dby课跳转详情页面
      Intent intent = new Intent(MyCourseCacheActivity.this, MyCourseCacheDetailActivity.class);
      intent.putExtra("id", course.id);
      startActivity(intent);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.img_actionbar_main_back) {
      onBackPressed();
    } else if (id == R.id.txt_actionbar_main_setting) {
      // Toggles edit mode; the edit controller and the storage line swap visibility, and the
      // adapter enters or leaves selection mode.
      if (editController.getVisibility() == View.VISIBLE) {
        //退出编辑状态
        editButton.setText("编辑");
        adapter.setSelectionMode(false);
        editController.setVisibility(View.GONE);
        sdCardState.setVisibility(View.VISIBLE);
      } else {
        editButton.setText("取消");
        adapter.setSelectionMode(true);
        editController.setVisibility(View.VISIBLE);
        sdCardState.setVisibility(View.GONE);
      }
    } else if (id == R.id.select_all) {
      // If every course is already selected, this clears the selection; otherwise it selects all.
      // It relies on selectedIds as last reported by the adapter.
      if (selectedIds.size() >= cacheList.size()) {
        adapter.clearSelection();
      } else {
        adapter.selectAll();
      }
    } else if (id == R.id.delete) {
      CourseDatabase database = CourseDatabase.getInstance();

      // For each course, files are removed from disk before the database rows that list their
      // localpath are deleted.
      for (String courseId : selectedIds) {
        List<Map<String, Object>> cacheFiles = database.getVideosByCourse(courseId);
        for (Map<String, Object> file : cacheFiles) {
          String path = file.get("localpath").toString();
          DownloadManager.getInstance().deleteLocalPath(path);
        }
        database.deleteVideosByCourse(courseId);
        database.deleteCourseVideo(courseId);
      }

      // 重新加载列表
      adapter.clearSelection();
      // The reload shows the courses that remain and hides the edit button if none are left.
      loadCacheList();
    }
  }

  @Override
  public void onSelectionChanged(List<String> courseIds) {
    // With no courses the method returns before storing, so selectedIds keeps its earlier value.
    if (cacheList.size() == 0) {
      return;
    }
    // The label shows cancel-all once the selected count reaches the course count.
    if (courseIds.size() >= cacheList.size()) {
      selectAllButton.setText("取消全选");
    } else {
      selectAllButton.setText("全选");
    }
    selectedIds = courseIds;
  }

}
