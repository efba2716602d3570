/*
 * Shows the downloaded video files of one course and links to the cache screen. onCreate reads the
 * class id, a state (default 3), the class name and the class time from the intent, shows a
 * loading dialog and requests the live room details. Most setup is in onResume: views, the
 * download manager, fresh lists, the file states read from the manager and the free-storage text.
 * The helper methods post refresh and progress messages to MyVideoHandler, and the file-click
 * listener builds a local path from the download root, the class name, the video folder and the
 * file name, then opens it.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.BaseActivity;
import com.brinetor.iloveteacher.biz.Live.Bean.Live_Bean;
import com.brinetor.iloveteacher.biz.Live.adapter.DownloadAdapter;
import com.brinetor.iloveteacher.biz.download.config.DownloadPaths;
import com.brinetor.iloveteacher.biz.download.entity.DownloadFile;
import com.brinetor.iloveteacher.biz.download.entity.FileState;
import com.brinetor.iloveteacher.biz.download.entity.VideoState;
import com.brinetor.iloveteacher.biz.download.manager.DownloadManager;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Cache;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.FileOpener;
import com.brinetor.iloveteacher.common.utils.SettingsHelper;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.StorageUtil;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的视频--视频详情
 */
public class Activity_MyVideo_Details extends BaseActivity {

    private TextView titleView;
    private ImageView backButton;

    String classId;
    ListView listView;
    private LinearLayout footerLayout;
    private TextView storageLabel;
    private TextView spaceText;
    private String freeSpace;

    SettingsHelper sizeHelper;
    private FileAdapter fileAdapter;
    DownloadAdapter downloadAdapter;

    private CacheObserver cacheObserver;
    DownloadManager downloadManager;
    private List<DownloadFile> downloadFiles;

    private List<String> selectedFiles;
    List<VideoState> videoStates;

    int currentState;
    FileState fileState;
    int progress;

    boolean editMode;
    List<FileState> fileStates = new ArrayList<>();

    Map<String, TextView> progressViews = new HashMap<>();
    Map<String, ImageView> statusViews = new HashMap<>();

    /**
     * 大班课名
     */
    String bigClassName, bigClassTime;
    int selectedIndex = -1;

    private Handler handler = new MyVideoHandler(this);

    private int state;

    /**
     * Views, adapters, the observer and the storage text are all set up in onResume. They are
     * rebuilt every time the screen comes back to the foreground; the observer and the file
     * adapter are registered on the first resume only.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activity_MyVideo_Details");
        MobclickAgent.onResume(this);
        if (Build.VERSION.SDK_INT >= 19) {
            // Top padding equal to the status bar height is applied only on API 19 and above.
            setview();
        }
        initView();
        sizeHelper = new SettingsHelper(this);
        downloadFiles = new ArrayList<>();
        // A new manager is made on every resume, and fileStates is read from it a few lines below.
        downloadManager = new DownloadManager(this);

        if (cacheObserver == null) {
            cacheObserver = new CacheObserver(this);
            // The observer registers under this activity's full class name.
            cacheObserver.register("com.brinetor.iloveteacher.biz.Live.activity.Activity_MyVideo_Details");
        }

        if (fileAdapter == null) {
            fileAdapter = new FileAdapter(this);
            fileAdapter.register("REFRESH");
        }
        // Replaces the list set up in the field initializer with the manager's current file
        // states.
        fileStates = downloadManager.getFileStates();

        videoStates = new ArrayList<VideoState>();
        selectedFiles = new ArrayList<String>();
        freeSpace = StorageUtil.getFreeSpace();
        // Free space is read again on each resume, so the footer text stays current after files
        // are deleted elsewhere.
        if (spaceText != null) {
            spaceText.setText("剩余" + freeSpace + "可用");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_MyVideo_Details");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_details);
        Intent intent = this.getIntent();
        classId = intent.getStringExtra("classid");
        // When the extra is absent the state defaults to 3.
        state = intent.getIntExtra("state", 3);
        bigClassName = intent.getStringExtra("bigclassname");
        bigClassTime = intent.getStringExtra("bigclasstime");

        // The loading dialog is shown before the request starts; closing it is left to the
        // request's callback.
        DialogUtil.showLoading(this, "努力加载中...");

        loadLiveInfo();
    }

    @Override
    public void setview() {
        LinearLayout videoDetails = (LinearLayout) findViewById(R.id.activity_VideoDetails);
        videoDetails.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.titleView);
        // bigClassName has been read from the intent in onCreate, which runs before onResume calls
        // this method.
        titleView.setText(bigClassName);
        backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.fileListView);


        footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
        storageLabel = (TextView) findViewById(R.id.storageLabel);
        spaceText = (TextView) findViewById(R.id.spaceText);

        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the storage footer opens the cache screen.
                startActivity(new Intent(Activity_MyVideo_Details.this, My_Cache.class));
            }
        });

        listView.setOnScrollListener(new ScrollListener(this));
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    /**
     * 获取直播间信息
     */
    private void loadLiveInfo() {
        HttpRequest httpRequest = new HttpRequest(ApiUrls.liveDetailUrl + classId);
        // Passes the application context, not the activity, to the request along with the callback
        // for the result.
        httpRequest.load(getApplicationContext(), Live_Bean.class, null, new LiveInfoCallback(this));
    }

    /**
     * 向handler发送刷新消息
     */
    final void notifyRefresh() {
        Message message = new Message();
        // The handler tells a refresh (678) apart from a progress update (5) by the what code.
        message.what = 678;
        handler.sendMessage(message);
    }

    /**
     * 向handler发送文件名及进度
     *
     * @param fileName
     * @param progress
     */
    final void sendProgressMessage(String fileName, int progress) {
        Message message = new Message();
        message.what = 5;
        message.obj = fileName;
        // The file name goes in obj and the progress value in arg1.
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    final String getFileName(String path) {
        // Returns the text after the last slash, e.g. "a/b/c.mp4" gives "c.mp4"; with no slash
        // lastIndexOf is -1, so the whole string is returned.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    static class OpenVideoFileClickListener
            implements View.OnClickListener {
        final MyVideoHandler handler;
        final String fileName;

        OpenVideoFileClickListener(MyVideoHandler paramMyVideoHandler, String paramString) {
            this.handler = paramMyVideoHandler;
            this.fileName = paramString;
        }

        @Override
        public void onClick(View view) {
            // The path is the download root, then the class name, then the video folder, a
            // separator and the bare file name taken from the stored name.
            FileOpener.openFile(this.handler.activity, DownloadPaths.ROOT + this.handler.activity.bigClassName + DownloadPaths.VIDEO_DIR + File.separator + this.handler.activity.getFileName(this.fileName));
        }
    }
}
