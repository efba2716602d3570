/*
 * Shows a purchased course's lesson list, fetched from the server, with download controls for each
 * lesson's video and courseware and entry points to homework, media homework, a QQ group and
 * WeChat. initData binds the FileDownloader service, loads playback records and posts the detail
 * request. On success, bindOrderInfo sets up the side entries, the playlist is stored and synced
 * into existing database rows, and a new adapter is built and scrolled to a chosen lesson. The
 * adapter calls back through ItemActionListener, and those callbacks start, pause or resume
 * DownloadManager tasks, save course rows, or open players. The activity observes DownloadManager
 * from onCreate until onDestroy and forwards each task update to the adapter.
 */
package com.brinetor.course.purchased;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.classrecord.ClassRecordData;
import com.brinetor.base.db.CourseDatabase;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.model.DownloadStatus;
import com.brinetor.base.model.DownloadTaskWrapper;
import com.brinetor.base.model.YxkWeChat;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ClipboardUtil;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.DownloadManager;
import com.brinetor.base.utils.PermissionChecker;
import com.brinetor.base.view.AddWeChatFriendActivity;
import com.brinetor.course.R;
import com.brinetor.course.live.bean.Live_Bean;
import com.brinetor.course.live.utils.LiveRoomLauncher;
import com.brinetor.course.purchased.adapter.MyCourseDetailAdapter;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.sobot.chat.utils.ToastUtil;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 我的课程
 */
public class MyCourseDetailActivity extends BaseActivity implements Observer, MyCourseDetailAdapter.ItemActionListener {
    /**
     * Course name from the "bigclassname" extra, used as the title and stored with each saved
     * course row.
     */
    private String bigClassName;
    private LinearLayout joinQqLayout;
    private LinearLayout homeworkLayout;
    private LinearLayout mediaLayout;
    private ListView listView;
    private View emptyView,joinWechatLayout;
    private ImageView homeworkIcon;
    private TextView titleView;

    /**
     * Set only by a successful response with lessons; it stays null until then and is serialized
     * to JSON when the course video row is written.
     */
    private List<Live_Bean.Data.Playlist> playlist;

    /**
     * Course id from the "classid" extra; it keys the request, the database rows, the playback
     * records and the media-homework extra.
     */
    private String classId;
    /**
     * Starts as orderinfo.lastid (empty when there is no orderinfo), is replaced on every item
     * tap, and is pushed to the adapter in onActivityResult.
     */
    private String lastClassId;

    private MyCourseDetailAdapter adapter;

    private ClassRecordData recordData;

    private void bindOrderInfo(final Live_Bean.Data.Orderinfo orderinfo) {
        // Homework shows only when banjiid is non-empty and not "0", and its tap passes banjiid
        // rather than the course classId.
        if (orderinfo != null && !TextUtils.isEmpty(orderinfo.banjiid) && !orderinfo.banjiid.equals("0")) {
            //作业列表
            this.homeworkLayout.setVisibility(View.VISIBLE);

            // A jobstate of 1 shows the extra homework icon; any other value hides it.
            if (orderinfo.jobstate == 1) {
                homeworkIcon.setVisibility(View.VISIBLE);
            } else {
                homeworkIcon.setVisibility(View.GONE);
            }

            homeworkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("classid",orderinfo.banjiid);
                    ActivityLauncher.startActivityByNameWithExtras(MyCourseDetailActivity.this, "com.brinetor.question.homework.HomeworkListActivity", bundle);
                }
            });
        } else {
            this.homeworkLayout.setVisibility(View.GONE);
        }

        // With no orderinfo only the homework entry is updated; the media, QQ and WeChat entries
        // keep their current visibility.
        if (orderinfo == null) return;

        String hasIjob = orderinfo.has_ijob;

        // has_ijob "1" shows media homework, which opens with the course classId.
        if (hasIjob != null && hasIjob.equals("1")) {
            this.mediaLayout.setVisibility(View.VISIBLE);

            mediaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("classid", classId);
                    ActivityLauncher.startActivityByNameWithExtras(MyCourseDetailActivity.this, "com.brinetor.question.homework.MediaHomeworkListActivity", bundle);
                }
            });
        } else {
            this.mediaLayout.setVisibility(View.GONE);
        }

        String qqGroup = orderinfo.qqgroup;
        final String qqGroupKey2 = orderinfo.qqgroupkey2;

        // The QQ entry shows whenever qqgroup is non-empty, but a tap copies qqgroupkey2 only when
        // that key is non-empty; otherwise no click listener is attached.
        if (qqGroup != null && qqGroup.length() > 0) {
            this.joinQqLayout.setVisibility(View.VISIBLE);

            if (qqGroupKey2 != null && !qqGroupKey2.equals("")) {
                joinQqLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardUtil.copy(MyCourseDetailActivity.this, qqGroupKey2);
                    }
                });
            }
        } else {
            this.joinQqLayout.setVisibility(View.GONE);
        }

        YxkWeChat yxkWeChat = orderinfo.yxkwechat;

        // A WeChat entry with a title replaces the QQ entry, so the QQ entry is hidden even when a
        // group is set.
        if (yxkWeChat != null && !TextUtils.isEmpty(yxkWeChat.dlg_title)) {
            this.joinWechatLayout.setVisibility(View.VISIBLE);
            this.joinQqLayout.setVisibility(View.GONE);

            joinWechatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCourseDetailActivity.this, AddWeChatFriendActivity.class);
                    intent.putExtra("scene",yxkWeChat.scene);
                    intent.putExtra("title",yxkWeChat.dlg_title);
                    intent.putExtra("desc",yxkWeChat.dlg_desc);
                    MyCourseDetailActivity.this.startActivity(intent);
                }
            });
        } else {
            this.joinWechatLayout.setVisibility(View.GONE);
        }
    }

    //视频点击操作
    @Override
    public void onVideoClick(Live_Bean.Data.Playlist record, DownloadTaskWrapper downloadTaskWrapper) {
        // Each action first asks for storage permission; when it is refused a toast is shown and
        // nothing else happens.
        if (!checkStoragePermission()) return;

        // The download task is touched only when video_download is 1; a null wrapper is ignored,
        // and any other value only shows a toast.
        if (record.video_download == 1) {
            if(downloadTaskWrapper == null) return;

            // A tap moves the task one step: idle or an unlisted status starts it and saves the
            // course video row, complete opens it, pause resumes, error restarts without saving,
            // and start or downloading pauses.
            switch (downloadTaskWrapper.getDownloadStatus()) {
                case idle:
                    DownloadManager.getInstance().startTask(downloadTaskWrapper);
                    saveCourseWithPlaylist();
                    break;
                case complete:
                    // A completed file whose path contains m3u8 or mp4 (case-insensitive) opens
                    // the video player by class name with classId and the local path; any other
                    // path opens the playback page.
                    if (downloadTaskWrapper.getLocalPath().toLowerCase().contains("m3u8") || downloadTaskWrapper.getLocalPath().toLowerCase().contains("mp4")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("classId", record.classid);
                        bundle.putString("vid", downloadTaskWrapper.getLocalPath());
                        ActivityLauncher.startActivityByNameWithExtras(MyCourseDetailActivity.this, "com.brinetor.iloveteacher.home.activity.VideoPlaybackActivity",
                                bundle);
                    } else {
                        LiveRoomLauncher.startPlaybackPage(MyCourseDetailActivity.this, record.classid, record.zhibourl, record.duobei_domain);
                    }

                    break;
                case pause:
                    DownloadManager.getInstance().resumeTask(downloadTaskWrapper);
                    break;
                case error:
                    DownloadManager.getInstance().startTask(downloadTaskWrapper);
                    break;

                case start:
                case downloading:
                    DownloadManager.getInstance().pauseTask(downloadTaskWrapper);
                    break;
                default:
                    DownloadManager.getInstance().startTask(downloadTaskWrapper);
                    saveCourseWithPlaylist();
                    break;
            }
        } else {
            Toast.makeText(this, "视频暂未上传,请耐心等待", Toast.LENGTH_SHORT).show();
        }
    }

    //课件点击操作
    @Override
    public void onFileClick(Live_Bean.Data.Playlist record, DownloadTaskWrapper downloadTaskWrapper) {
        if (!checkStoragePermission()) return;

        // This is the same state cycle as onVideoClick, but the wrapper is used without a null
        // check and a fresh start saves the course file row instead.
        switch (downloadTaskWrapper.getDownloadStatus()) {
            case idle:
                DownloadManager.getInstance().startTask(downloadTaskWrapper);
                saveCourseRecord();
                break;
            case complete:
                // Completed courseware opens in BrowseCourseWareActivity with its local path.
                Intent intent = new Intent(this, BrowseCourseWareActivity.class);
                intent.putExtra("path", downloadTaskWrapper.getLocalPath());
                startActivity(intent);

                break;
            case pause:
                DownloadManager.getInstance().resumeTask(downloadTaskWrapper);
                break;
            case error:
                DownloadManager.getInstance().startTask(downloadTaskWrapper);
                break;

            case start:
            case downloading:
                DownloadManager.getInstance().pauseTask(downloadTaskWrapper);
                break;
            default:
                DownloadManager.getInstance().startTask(downloadTaskWrapper);
                saveCourseRecord();
                break;
        }
    }

    //缓存不包含列表【点播】
    private void saveCourseRecord() {
        // A file row is created once per course with an empty playlist string; an existing row is
        // left untouched here.
        if(!CourseDatabase.getInstance().hasCourseFile(classId)){
            CourseDatabase.getInstance().saveCourseFile(classId,bigClassName, "");
        }
    }

    private void saveCourseWithPlaylist() {
        // A video row is created once, holding the playlist as it was at that moment; later
        // playlist changes reach it through syncCourseRecords.
        if(!CourseDatabase.getInstance().hasCourseVideo(classId)){
            String plstring = new Gson().toJson(playlist);
            CourseDatabase.getInstance().saveCourseVideo(classId,bigClassName, plstring, true);
        }
    }

    //检查存储权限
    private boolean checkStoragePermission() {
        // Below Android 6.0, storage is granted at install, so isAllGranted stays true; from 6.0
        // on, requestStorage's result decides.
        PermissionChecker permissionChecker = new PermissionChecker(this);
        boolean isAllGranted = true;

        // 检查是否获得了权限（Android6.0运行时权限）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isAllGranted = permissionChecker.requestStorage("缓存");
        }
        if (!isAllGranted) {
            ToastUtils.show(this, "请授予存储权限！");
            return false;
        }

        return true;
    }

    //同步课程记录【本地有的，则更新】
    private void syncCourseRecords() {
        // Only rows already in the database are refreshed, so opening a course never creates rows;
        // they are first created when a download starts.
        if(CourseDatabase.getInstance().hasCourseVideo(this.classId)) {
            String plstring = new Gson().toJson(playlist);
            CourseDatabase.getInstance().saveCourseVideo(classId, this.bigClassName, plstring, true);
        }

        // The file row is rewritten with an empty playlist string whenever it exists.
        if(CourseDatabase.getInstance().hasCourseFile(this.classId)) {
            new Gson().toJson(playlist);
            CourseDatabase.getInstance().saveCourseFile(classId,this.bigClassName, "");
        }
    }

    @Override
    public void initData() {
        // The downloader service is bound only when it is not yet connected. Its callback redraws
        // the adapter if the response has already built one, and the 500 ms UI-post interval for
        // FileDownloader callbacks is set only on this path.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            FileDownloader.getImpl().insureServiceBind();
            FileDownloader.getImpl().insureServiceBindAsync();
            FileDownloader.setGlobalPost2UIInterval(500);
        }

        Intent intent = getIntent();
        this.classId = intent.getStringExtra("classid");
        this.bigClassName = intent.getStringExtra("bigclassname");

        titleView.setText(this.bigClassName);

        // Records are loaded before the request, so they are ready when the adapter is built.
        recordData = new ClassRecordData(this);
        recordData.loadRecords(this.classId);

        // The loading dialog is dismissed on both the success and the error path.
        DialogUtil.showLoadingDialog(this, "努力加载中");
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.liveDetailUrl);
        httpRequest.post(this, Live_Bean.class, new String[][]{{"id", this.classId}}, new ResultCallback<Live_Bean>() {
            @Override
            public void callback(Live_Bean live_bean) {
                DialogUtil.dismissTopDialog();

                // Any code other than 200 shows the server's msg, and the list stays as it was.
                if (live_bean.code == 200) {
                    //设置订单信息
                    bindOrderInfo(live_bean.data.orderinfo);

                    if (live_bean.data.playlist != null && live_bean.data.playlist.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.INVISIBLE);

                        playlist = live_bean.data.playlist;

                        //更新数据库中已存在的记录，获取数据
                        syncCourseRecords();

                        lastClassId = live_bean.data.orderinfo == null ? "" : live_bean.data.orderinfo.lastid;

                        // A new adapter is built for each successful response, so download updates
                        // reach it only after this point.
                        adapter = new MyCourseDetailAdapter(MyCourseDetailActivity.this, live_bean.data.playlist, lastClassId, bigClassName, classId, recordData);
                        listView.setAdapter(adapter);

                        adapter.setItemActionListener(MyCourseDetailActivity.this);

                        // The scroll target is the first lesson with status 1; without one, it is
                        // the lesson matching lastClassId, or else 0. For example, statuses
                        // [0,1,1] give 1, and all-zero statuses with the last-seen lesson at index
                        // 2 give 2. If several lessons match lastClassId, the last match wins.
                        int currentPosition = -1;
                        int lastPosition = 0;

                        for (int i = 0; i < live_bean.data.playlist.size(); i++) {
                            Live_Bean.Data.Playlist playlist = live_bean.data.playlist.get(i);

                            if (playlist.classid.equals(lastClassId)) {
                                lastPosition = i;
                            }

                            if (currentPosition < 0 && playlist.status == 1) {
                                currentPosition = i;
                            }
                        }

                        if (currentPosition < 0) {
                            currentPosition = lastPosition;
                        }

                        listView.setSelection(currentPosition);
                    } else {
                        // An empty playlist shows the empty view and leaves adapter null, so
                        // observer updates are dropped.
                        listView.setVisibility(View.INVISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showToast(MyCourseDetailActivity.this, live_bean.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                DialogUtil.dismissTopDialog();
                e.printStackTrace();
                ToastUtil.showToast(MyCourseDetailActivity.this, "请求数据失败");
            }
        });
    }

    @Override
    public void initView() {
        titleView =  (TextView) findViewById(R.id.txt_actionbar_main_title);

        ImageView imgActionbarMainBack = (ImageView) findViewById(R.id.img_actionbar_main_back);
        imgActionbarMainBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        joinQqLayout = (LinearLayout) findViewById(R.id.ll_joinqq);

        joinWechatLayout = findViewById(R.id.ll_join_wechat);
        homeworkLayout = (LinearLayout) findViewById(R.id.ll_homework);
        homeworkIcon = (ImageView) findViewById(R.id.iv_homework);
        mediaLayout = (LinearLayout) findViewById(R.id.ll_media);

        listView = (ListView) findViewById(R.id.lv_my_course_detail);
        emptyView = findViewById(R.id.iv_empty_detail);
    }

    @Override
    public void addListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_my_couse_detail);
        // The observer is registered before initData runs, and update ignores events until the
        // adapter exists.
        DownloadManager.getInstance().addObserver(this);

        initView();
        initData();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DownloadManager.getInstance().deleteObserver(this);

        // recordData is checked for null in case initData never created it.
        if(recordData != null) recordData.unregister();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only DownloadTaskWrapper payloads are forwarded; other notifications are ignored.
        if (!(arg instanceof DownloadTaskWrapper)) return;

        if (adapter != null) {
            adapter.putDownloadTask((DownloadTaskWrapper) arg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 10101, the adapter is handed the current lastClassId, which the latest
        // onItemClick set, and is redrawn.
        if (requestCode == 10101) {
            if (adapter != null) {
                adapter.setLastSeeVideoId(lastClassId);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(Live_Bean.Data.Playlist record, DownloadTaskWrapper downloadTaskWrapper) {
        // Lessons not on "torlevo" play locally only when the video download is complete; otherwise
        // they open the classroom.
        if (!"torlevo".equals(record.duobei_domain)){
            if (record.video_download == 1) {
                // The wrapper is used without a null check, so a non-null task is expected
                // whenever video_download is 1.
                if (downloadTaskWrapper.getDownloadStatus().equals(DownloadStatus.complete)) {
                    if (downloadTaskWrapper.getLocalPath().toLowerCase().contains("m3u8") || downloadTaskWrapper.getLocalPath().toLowerCase().contains("mp4")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("classId", record.classid);
                        bundle.putString("vid", downloadTaskWrapper.getLocalPath());
                        ActivityLauncher.startActivityByNameWithExtras(MyCourseDetailActivity.this, "com.brinetor.iloveteacher.home.activity.VideoPlaybackActivity",
                                bundle);
                    } else {
                        LiveRoomLauncher.startPlaybackPage(MyCourseDetailActivity.this, record.classid, record.zhibourl, record.duobei_domain);
                    }
                } else {
                    LiveRoomLauncher.openClassRoom(MyCourseDetailActivity.this, record.classid);
                }
            } else {
                LiveRoomLauncher.openClassRoom(MyCourseDetailActivity.this, record.classid);
            }
        }else {//保利威视
            // For "torlevo", packagestatus "0" opens the classroom, "1" plays a completed download
            // or else opens the classroom, and "2" opens playback. Any other value does nothing.
            switch (record.packagestatus){
                case "0":
                    LiveRoomLauncher.openClassRoom(MyCourseDetailActivity.this,record.classid);
                    break;
                case "1":
                    if (record.video_download ==1){
                        if (downloadTaskWrapper.getDownloadStatus().equals(DownloadStatus.complete)){
                            LiveRoomLauncher.startPlaybackPage(MyCourseDetailActivity.this, record.classid, record.zhibourl, record.duobei_domain);
                        }else {
                            LiveRoomLauncher.openClassRoom(MyCourseDetailActivity.this,record.classid);
                        }
                    }else {
                        LiveRoomLauncher.openClassRoom(MyCourseDetailActivity.this,record.classid);
                    }
                    break;
                case "2":
                    LiveRoomLauncher.startPlaybackPage(MyCourseDetailActivity.this, record.classid, record.zhibourl, record.duobei_domain);
                    break;
                default:
                    break;
            }
        }

        // The tapped lesson becomes lastClassId on every path, including a packagestatus that does
        // nothing.
        lastClassId = record.classid;
    }
}
