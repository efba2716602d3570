/*
 * Shows one course's completely cached videos and plays them back on tap. loadCaches reads the
 * course's video rows and keeps those marked complete. It labels each with a class time taken from
 * the course row's video_list JSON, which Gson parses into playlist entries. Edit mode follows
 * editController's visibility. Delete removes selected videos from disk and the database, and
 * drops the course video row when no complete videos remain. m3u8 and mp4 paths play in a video
 * player activity; other paths go to a live-room playback page. ClassRecordData is loaded for the
 * course, shared with the adapter, and unregistered when the screen is destroyed.
 */
package com.brinetor.course.purchased;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.Live_Bean;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.course.purchased.adapter.MyNormalCourseCacheDetailAdapter;
import com.brinetor.course.purchased.adapter.MyNormalCourseWareCacheDetailAdapter;
import com.brinetor.course.purchased.model.CourseCache;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The listener interface is declared on the courseware adapter class and is registered on this
 * screen's video adapter in addListener.
 */
public class MyNormalCourseCacheDetailActivity extends BaseActivity implements View.OnClickListener,
        MyNormalCourseWareCacheDetailAdapter.CourseWareActionListener {

    private View backButton;
    private TextView settingButton;
    private MyNormalCourseCacheDetailAdapter adapter;
    private RecyclerView recyclerView;
    private View editController;
    private TextView selectAllButton;
    private View deleteButton;

    /**
     * Rebuilt by loadCaches and passed to the adapter; the select-all toggle compares its size
     * with selectList.
     */
    private List<CourseCache> cacheList = new ArrayList<>();

    private List<String> selectList = new ArrayList<>();

    /**
     * Created and loaded for courseId in initData before the adapter, which receives it.
     */
    private ClassRecordData recordData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_my_normal_course_cache_detail);

        initView();
        initData();
        addListener();
    }

    /**
     * Rebuilds cacheList in two passes. The first builds a map from class id to a class-time
     * label; the second creates one CourseCache per complete video row. It throws on malformed
     * data, and both callers catch and print the exception.
     */
    private void loadCaches() throws Exception {
        cacheList.clear();

        CourseDatabase db = CourseDatabase.getInstance();

        HashMap<String, String> hashMap = new HashMap<>();
        // Only class ids that have a complete video get a label, so the map holds no entries for
        // unfinished videos.
        List<String> ids = db.getCompleteVideoIds(courseId);
        Map<String, Object> course = db.getCourseVideo(courseId);
        // A missing course row gives an empty playlist array, so no labels are built but video
        // rows are still listed.
        Live_Bean.Data.Playlist[] playlists = course == null ? new Live_Bean.Data.Playlist[0]
                : new Gson().fromJson(course.get("video_list").toString(), Live_Bean.Data.Playlist[].class);
        for (Live_Bean.Data.Playlist playlist : playlists) {
            if (ids.contains(playlist.classid)) {
                // For times shaped like "yyyy-MM-dd HH:mm:ss", begin keeps characters 0–16 (date
                // through minutes) and end keeps 11–16 (HH:mm only). Strings shorter than 16
                // characters throw.
                String begintime = playlist.begintime.substring(0, 16);
                String endtime = playlist.endtime.substring(11, 16);
                hashMap.put(playlist.classid, "上课时间：" + begintime + "-" + endtime);
            }
        }

        List<Map<String, Object>> allFiles = db.getVideosByCourse(courseId);
        for (Map<String, Object> temp : allFiles) {
            // Rows whose "complete" value is anything other than "1" are skipped.
            if (temp.get("complete").toString().equals("1")) {
                CourseCache cache = new CourseCache();
                cache.id = temp.get("id").toString();
                cache.name = temp.get("name").toString();
                String path = temp.get("localpath").toString();
                cache.path = path;

                // keep the part of the url between the last '/' and the last '.'
                String url = temp.get("url").toString();
                // Example: ".../media/abc123.m3u8" gives "/abc123", keeping the leading slash
                // because the substring starts at it. Without a slash, or when the last dot comes
                // before it, the whole url is stored.
                int start = url.lastIndexOf("/");
                int end = url.lastIndexOf(".");
                if (start >= 0 && end > start) {
                    cache.setUrl(url.substring(start, end));
                } else {
                    cache.setUrl(url);
                }

                // Null when the video's id had no matching playlist entry.
                cache.duration = hashMap.get(cache.id);

                String extras = temp.get("extras").toString();
                // DownloadManager parses the extras string, and one of its entries is kept for the
                // live-room playback page.
                cache.duobei_domain = DownloadManager.getInstance().parseExtras(extras).get("duobei_domain");

                cacheList.add(cache);
            }
        }
        adapter.setData(cacheList);
        // An empty result hides both the edit button and the edit controller.
        if (cacheList.size() > 0) {
            settingButton.setVisibility(View.VISIBLE);
        } else {
            settingButton.setVisibility(View.GONE);
            editController.setVisibility(View.GONE);
        }
    }

    /**
     * Taken from the "id" extra in initData and used by every database query here.
     */
    private String courseId;

    @Override
    public void initData() {
        // courseId must be set before ClassRecordData loads and before loadCaches queries by it.
        courseId = getIntent().getStringExtra("id");

        recordData = new ClassRecordData(this);
        recordData.loadRecords(courseId);

        adapter = new MyNormalCourseCacheDetailAdapter(this, recordData);
        recyclerView.setAdapter(adapter);
        try {
            loadCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        backButton = (View) this.findViewById(R.id.img_actionbar_main_back);

        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("缓存课程");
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
        // In edit mode, back leaves edit mode instead of closing the screen.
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
            // A selection at least as large as the list clears; otherwise everything is selected.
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
                // Each video's path is read from its row before the row is deleted.
                file = db.getVideo(fileId);
                path = file.get("localpath").toString();

                DownloadManager.getInstance().deleteLocalPath(path);

                db.deleteVideo(fileId);
            }
            // When no complete videos remain, the course video row is deleted as well.
            List<String> fileIds = db.getCompleteVideoIds(courseId);
            if (fileIds.size() == 0) {
                db.deleteCourseVideo(courseId);
            }

            adapter.clearSelection();
            try {
                loadCaches();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the record data set up in initData.
        if (recordData != null) {
            recordData.unregister();
        }
    }

    @Override
    public void onCourseClick(CourseCache cache) {
        // Case-insensitive substring check on the local path. For example, "/x/y/video.MP4"
        // matches and opens the player by class name with classId and vid. Other paths go to
        // live-room playback with the trimmed url.
        if (cache.path.toLowerCase().contains("m3u8") || cache.path.toLowerCase().contains("mp4")) {
            Bundle bundle = new Bundle();
            bundle.putString("classId", cache.id);
            bundle.putString("vid", cache.path);
            ActivityLauncher.startActivityByNameWithExtras(this, "com.brinetor.iloveteacher.home.activity.VideoPlaybackActivity", bundle);
        } else {
            LiveRoomLauncher.startPlaybackPage(this, cache.id, cache.getUrl(), cache.duobei_domain);
        }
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
