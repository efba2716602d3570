/*
 * Lists the lessons of one course whose downloads are complete, reading them from the local course
 * database, and plays a lesson when it is tapped. An edit mode lets the user select cached lessons
 * and delete them. loadCacheList rebuilds the list and hands it to the adapter. The adapter
 * reports taps and selection changes back through OnCacheItemListener. onClick handles the toolbar
 * toggle, select-all and delete, and a delete ends by calling loadCacheList again. onCreate must
 * run initView, then initData, then addListener, because each step uses the views or the adapter
 * that the step before it created.
 */
package com.brinetor.course.purchased;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.model.MultilevelItemWrapper;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.course.R;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.course.playback.PlaybackListBuilder;
import com.brinetor.course.playback.model.PlaybackItem;
import com.brinetor.course.purchased.adapter.MyCourseCacheDetailAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jaygoo.library.m3u8downloader.utils.MUtils;

public class MyCourseCacheDetailActivity extends BaseActivity implements View.OnClickListener, MyCourseCacheDetailAdapter.OnCacheItemListener {

    private RecyclerView recyclerView;
    private MyCourseCacheDetailAdapter adapter;
    /**
     * Playback records for this course, loaded in initData and passed to the adapter; onDestroy
     * unregisters it.
     */
    private ClassRecordData recordData;
    /**
     * True while the edit bar is shown and the adapter is in selection mode. Only the setting-view
     * branch of onClick flips it, and loadCacheList forces it back to false when the list becomes
     * empty.
     */
    private boolean editMode;
    private View editBar,deleteView;
    private TextView selectAllView,settingView;
    /**
     * Copies of the last values the adapter sent to onSelectionChanged; the delete branch iterates
     * selectedIds.
     */
    private int selectedCount = 0;
    private List<String> selectedIds = new ArrayList<>();
    private String courseId;
    private List<MultilevelItemWrapper<PlaybackItem>> items;
    private View backView;

    //加载缓存列表
    private void loadCacheList(){
        try{
            // A null course row means nothing is cached for this course, so the list is simply
            // empty.
            Map courseInfo = CourseDatabase.getInstance().getCourseVideo(this.courseId);

            if(courseInfo == null) {
                items = new ArrayList<>();
            } else {
                List<String> cacheIds = CourseDatabase.getInstance().getCompleteVideoIds(this.courseId);
                // The stored video_list string is filtered down to the lesson ids whose download
                // completed, so unfinished downloads never appear here.
                items = PlaybackListBuilder.buildFilteredPlaylist(courseInfo.get("video_list").toString(), cacheIds);
            }

            adapter.setData(this.items);

            // An empty list hides the edit button and the edit bar and leaves edit mode, for
            // example after the last cached lesson has been deleted.
            if(items.size() > 0) {
                settingView.setVisibility(View.VISIBLE);
            } else {
                settingView.setVisibility(View.GONE);
                editBar.setVisibility(View.GONE);
                editMode = false;
            }
        }catch (Exception e){
            // Any failure is only printed, and the list keeps what it showed before.
            e.printStackTrace();
        }
    }

    @Override
    public void addListener() {
        backView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        adapter.setListener(this);
    }

    @Override
    public void onItemClick(PlaybackItem item) {
        // The match is case-insensitive: a URL containing m3u8 or mp4 opens the local video page
        // with courseId and classId, and any other URL opens the playback page.
        if(item.zhibourl.toLowerCase().contains("m3u8") || item.zhibourl.toLowerCase().contains("mp4")){
            Intent intent = new Intent(this, BrowseVideoActivity.class);
            intent.putExtra("courseId", this.courseId);
            intent.putExtra("classId", item.classid);

            startActivity(intent);
        } else {
            LiveRoomLauncher.startPlaybackPage(this, item.classid, item.zhibourl, item.duobei_domain);
        }
    }

    @Override
    public void initData() {
        this.courseId = getIntent().getStringExtra("id");

        //加载课程播放记录
        recordData = new ClassRecordData(this);
        recordData.loadRecords(this.courseId);

        adapter = new MyCourseCacheDetailAdapter(this, recordData);
        recyclerView.setAdapter(adapter);

        loadCacheList();
    }

    @Override
    public void initView() {
        backView = findViewById(R.id.img_actionbar_main_back);
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("缓存课程");

        settingView = (TextView) findViewById(R.id.txt_actionbar_main_setting);
        settingView.setText("编辑");

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        editBar = findViewById(R.id.edit_controller);
        selectAllView = (TextView) findViewById(R.id.select_all);
        deleteView = findViewById(R.id.delete);
    }

    @Override
    public void onSelectionChanged(List<String> selectedIds, int selectedCount) {
        // Selection callbacks are ignored while the list is empty.
        if (this.items.size() == 0) return;
        // The label is chosen by comparing the two counts: selectedCount 3 with a list of 3 ids
        // shows the cancel-all text, and any mismatch shows select-all. The select_all branch of
        // onClick uses the same test on the stored copies, so the label and the action agree.
        boolean isAll = selectedCount == selectedIds.size();

        if(isAll) {
            selectAllView.setText("取消全选");
        }else {
            selectAllView.setText("全选");
        }

        // The list reference from the adapter is kept as is; the delete branch walks this list.
        this.selectedIds = selectedIds;
        this.selectedCount = selectedCount;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode, by simulating a tap on the setting view, and
        // the activity stays open.
        if(editMode) {
            settingView.performClick();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_actionbar_main_back) {
            this.onBackPressed();

        } else if (id == R.id.txt_actionbar_main_setting) {

            if(editMode) {
                settingView.setText("编辑");
                editBar.setVisibility(View.GONE);
                adapter.setSelectionMode(false);
            }else {
                settingView.setText("取消");
                editBar.setVisibility(View.VISIBLE);
                adapter.setSelectionMode(true);
            }
            // The flag is flipped after the views are updated, so true always means the edit bar
            // is visible.
            editMode = !editMode;

        } else if (id == R.id.select_all) {
            // This is the same comparison onSelectionChanged uses for the label: when the counts
            // match the selection is cleared, otherwise every item is selected.
            if(selectedCount == selectedIds.size()) {
                adapter.clearSelection();
            }else {
                adapter.selectAll();
            }
        } else if (id == R.id.delete) {
            //进行删除操作
            CourseDatabase db = CourseDatabase.getInstance();

            for(String classId : selectedIds) {
                // The row is used without a null check, so each selected id is expected to have a
                // stored video row with localpath and, for m3u8 downloads, a url.
                Map cache = db.getVideo(classId);
                String localpath = cache.get("localpath").toString();

                if(localpath.toLowerCase().contains("m3u8")) {
                    // For m3u8 downloads the stored path points inside the download, so the whole
                    // save directory that MUtils derives from the source url is deleted instead.
                    localpath = MUtils.getSaveFileDir(cache.get("url").toString());
                }

                //删除文件
                DownloadManager.getInstance().deleteLocalPath(localpath);

                //删除数据库记录
                db.deleteVideo(classId);
            }

            //如果缓存课程的课时数量=0，则对课程本身进行删除
            if(db.getCompleteVideoIds(this.courseId).size() == 0) {
                // Once no complete lessons remain, the course row is removed too, and the
                // following loadCacheList finds no course and shows an empty list.
                db.deleteCourseVideo(this.courseId);
            }

            //数据库操作完毕之后，重新加载数据
            loadCacheList();

            // The adapter's selection is cleared after the list has been rebuilt from the
            // database.
            adapter.clearSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_my_course_cache_detail);
        initView();
        initData();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers an activity destroyed before initData created the records.
        if(recordData != null) {
            recordData.unregister();
        }
    }
}
