/*
 * Shows one course's class details. It loads the live-class record for the class id passed in the
 * launching intent, then fills in the homework, group-join and logistics entries and a video list
 * backed by VideoListAdapter. Download state comes from SqliteDao. Broadcasts about download
 * progress, list refresh, finished items and posted homework become Handler messages or a full
 * reload. All list updates go through one Handler, which discards every message while the list is
 * scrolling. onResume must have run before the detail response is handled, because that handler
 * uses downloadDao and videoStates, which onResume creates.
 */
package com.brinetor.course.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.net.callback.HttpCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.UserInfo;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.course.R;
import com.brinetor.course.download.dao.SqliteDao;
import com.brinetor.course.download.entity.DownloadFile;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.course.download.entity.VideoState;
import com.brinetor.course.download.util.DownloadUtil;
import com.brinetor.course.live.adapter.VideoListAdapter;
import com.brinetor.course.live.bean.Live_Bean;
import com.brinetor.course.live.bean.Packagestatus;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程视频详情页面
 */
public class Activity_MyVideo_Details extends BaseActivity {

    private ListView listView;
    private CustomBlankView emptyView;

    private TextView titleView;
    private ImageView backImage;
    private int flag;

    private String qqGroup;
    private String qqGroupKey;
    private String orderId;
    private String handout;
    private String productType;

    private LinearLayout qqJoinLayout;
    private LinearLayout logisticsLayout;
    private LinearLayout qqWuliuLayout;
    private LinearLayout homeworkLayout;
    private TextView qqJoinText;

    /**
     * Created on every resume; its user id selects the file states and downloaded files that count
     * for progress display.
     */
    private UserInfo userInfo;
    private int state;
    private String classId;
    private String bigClassName;
    private String bigClassTime;
    private List<DownloadFile> downloadFiles;
    /**
     * Recreated on every resume and read both by the detail response handler and by the Handler,
     * so it must exist before either runs.
     */
    private SqliteDao downloadDao;
    private FileState fileState;
    private DownloadProgressReceiver progressReceiver;
    private RefreshReceiver refreshReceiver;
    /**
     * Replaced with the full database list on every resume and on every progress broadcast; a
     * broadcast counts only if this list contains a FileState equal, by FileState.equals, to one
     * built from the video id and current user.
     */
    private List<FileState> fileStates = new ArrayList<FileState>();
    /**
     * Shared with the adapter and looked up by video id (the item's zhibourl) when a progress
     * message arrives; a video with no entry gets no progress text.
     */
    private Map<String, TextView> titleViews = new HashMap<String, TextView>();
    private Map<String, ImageView> imageViews = new HashMap<String, ImageView>();
    /**
     * Passed to the adapter as -1 when the adapter is built.
     */
    private int selectedPosition = -1;
    private List<Live_Bean.Data.Playlist> playlist;
    private VideoListAdapter adapter;
    /**
     * Holds one entry per playlist item in list order; items with no database record get a
     * placeholder state with an empty string.
     */
    private List<VideoState> videoStates;
    private List<String> pendingIds;
    private int mode;
    // 列表滚动时不刷新进度
    private boolean scrolling;

    private ImageView homeworkImage;
    private DataReloadReceiver reloadReceiver;
    /**
     * Class id taken from the order info; list items whose status is not 1 and whose classid
     * equals it are marked with laststatus 1.
     */
    private String lastId;
    private AdapterRefreshReceiver adapterRefreshReceiver;
    /**
     * Positions whose package status request has been sent. A position is removed only when the
     * request fails, so each item is queried at most once until an error occurs.
     */
    private List<Integer> clickedPositions = new ArrayList<Integer>();

    /**
     * Reads the class id, state, name and time extras and registers the two receivers that stay
     * registered until onDestroy. It then starts the detail request behind a loading dialog, which
     * both request callbacks dismiss.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_myvideo_details);
        Intent extras = getIntent();
        classId = extras.getStringExtra("classid");
        state = extras.getIntExtra("state", 3);
        bigClassName = extras.getStringExtra("bigclassname");
        bigClassTime = extras.getStringExtra("bigclasstime");
        adapterRefreshReceiver = new AdapterRefreshReceiver();
        adapterRefreshReceiver.registerAction("complete");
        reloadReceiver = new DataReloadReceiver();
        reloadReceiver.registerAction("HOMEWORKPOSTSUCCESS");
        DialogUtil.showLoadingDialog(this, "努力加载中...");
        loadLiveData();//填充布局和显示视频列表
    }

    /**
     * Rebuilds the views, user info, download DAO and working lists on every resume. It registers
     * the progress and refresh receivers, and onPause unregisters them, so each resume and pause
     * stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activity_MyVideo_Details"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setview();
        }
        DownloadUtil.init();
        initView();
        userInfo = new UserInfo(Activity_MyVideo_Details.this);

        downloadFiles = new ArrayList<DownloadFile>();
        downloadDao = new SqliteDao(Activity_MyVideo_Details.this);

        progressReceiver = new DownloadProgressReceiver();
        progressReceiver
                .registerAction("com.brinetor.course.Live.activity.Activity_MyVideo_Details");
        refreshReceiver = new RefreshReceiver();
        refreshReceiver.registerAction("REFRESH");

        fileStates = downloadDao.getFileStates();
        // Every resume makes a fresh list here, so case 678 in the Handler passes the current list
        // back to the adapter.
        videoStates = new ArrayList<VideoState>();
        pendingIds = new ArrayList<String>();
    }

    /**
     * Unregisters only the two receivers that onResume registered; the reload and adapter-refresh
     * receivers stay active while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_MyVideo_Details"); // 统计页面
        MobclickAgent.onPause(this); // 统计时长
        unregisterReceiver(progressReceiver);
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Releases the two receivers that onCreate registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reloadReceiver != null) {
            reloadReceiver.unregisterAction("HOMEWORKPOSTSUCCESS");
        }
        if (adapterRefreshReceiver != null) {
            adapterRefreshReceiver.unregisterAction("complete");
        }
    }

    /**
     * Pads the root layout by the status bar height so content starts below it; onResume calls
     * this only on API 19 and higher.
     */
    public void setview() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout);
        linearLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    /**
     * Runs on every resume, so the views are looked up again and their listeners reattached each
     * time.
     */
    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText(bigClassName);

        backImage = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_leftfragment);
        emptyView = (CustomBlankView) findViewById(R.id.iv_empty_detail);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any non-idle state, touch scroll or fling, sets the flag the Handler checks;
                // messages that arrive meanwhile are dropped, not deferred.
                scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        qqJoinLayout = (LinearLayout) findViewById(R.id.ll_joinqq);
        qqJoinText = (TextView) findViewById(R.id.tv_joinqq);
        logisticsLayout = (LinearLayout) findViewById(R.id.ll_wuliu);
        qqWuliuLayout = (LinearLayout) findViewById(R.id.ll_qq_wuliu_main);
        homeworkLayout = (LinearLayout) findViewById(R.id.ll_homework);
        homeworkImage = (ImageView) findViewById(R.id.iv_homework);
    }

    @Override
    public void initData() {
    }

    @Override
    public void addListener() {
    }

    /**
     * Requests the detail for classId and fills the screen from the callback. It runs at creation
     * and again each time a homework-posted broadcast arrives.
     */
    private void loadLiveData() {
        String url = ApiEndpoints.liveDetailUrl + classId;
        HttpRequest httpRequest = new HttpRequest(url);
        httpRequest.get(getApplicationContext(), Live_Bean.class,
                null, new HttpCallback() {

                    @Override
                    public void callback(Object obj) {
                        onLiveData((Live_Bean) obj);
                    }

                    public void onLiveData(final Live_Bean live_bean) {
                        DialogUtil.dismissDialog();
                        // Only code 200 updates the screen; 201 and any other code leave the views
                        // as they were, with the dialog already dismissed.
                        if (live_bean.code == 200) {
                            Live_Bean.Data data = live_bean.data;
                            Live_Bean.Data.Orderinfo orderinfo = data.orderinfo;
                            qqGroup = orderinfo.qqgroup;
                            qqGroupKey = orderinfo.qqgroupkey2;
                            handout = orderinfo.handout;
                            orderId = orderinfo.orderid;
                            lastId = orderinfo.lastid;
                            final String banjiId = orderinfo.banjiid;
                            int jobstate = orderinfo.jobstate;
                            productType = "class";
                            // banjiid must be non-null because equals is called on it. "0" hides
                            // the homework row; otherwise the row shows, and its extra image
                            // appears only when jobstate is 1.
                            if (banjiId.equals("0")) {
                                homeworkLayout.setVisibility(View.GONE);
                            } else {
                                homeworkLayout.setVisibility(View.VISIBLE);
                                if (jobstate == 1) {
                                    homeworkImage.setVisibility(View.VISIBLE);
                                } else {
                                    homeworkImage.setVisibility(View.GONE);
                                }
                            }
                            // The listener is attached even when the row is hidden; it opens the
                            // homework list by class name and passes the banji id as "classid".
                            homeworkLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("classid",banjiId);
                                    ActivityLauncher.startActivityByNameWithExtras(Activity_MyVideo_Details.this, "com.brinetor.question.homework.HomeworkListActivity", bundle);
                                }
                            });
                            // The combined group and logistics area hides only when all three are
                            // absent: banjiid is "0", the group is null or empty, and handout is
                            // not "1". Example: banjiid "0", an empty group and handout "1" keep
                            // it visible, with only the logistics row shown.
                            if (banjiId.equals("0")&&(qqGroup == null || qqGroup.length() <= 0) && (handout == null || !handout.equals("1"))) {
                                qqWuliuLayout.setVisibility(View.GONE);
                            } else {
                                qqWuliuLayout.setVisibility(View.VISIBLE);
                            }
                            // These rows are only switched to VISIBLE in this method, never hidden
                            // here.
                            if (qqGroup != null && qqGroup.length() > 0) {
                                qqJoinLayout.setVisibility(View.VISIBLE);
                            }
                            // A join listener is attached only when the key is non-empty; a
                            // response whose key is null or empty attaches none.
                            if (qqGroupKey != null && !qqGroupKey.equals("")) {
                                qqJoinLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openQQGroup(qqGroupKey);
                                    }
                                });
                            }
                            if (handout != null && handout.equals("1")) {
                                logisticsLayout.setVisibility(View.VISIBLE);
                            }
                            // The logistics screen receives the order id and the fixed product
                            // type "class".
                            if (orderId != null) {
                                logisticsLayout
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(
                                                        Activity_MyVideo_Details.this,
                                                        My_information_detail.class);
                                                intent.putExtra("orderid", orderId);
                                                intent.putExtra("product_type", productType);
                                                startActivity(intent);
                                            }
                                        });
                            }
                            // playlist must be non-null because size() is called on it before the
                            // later null check.
                            playlist = live_bean.data.playlist;
                            if (playlist.size() > 0) {
                                emptyView.setVisibility(View.INVISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                // The adapter receives references to the shared maps and the
                                // videoStates list, so it sees later changes to them.
                                adapter = new VideoListAdapter(playlist, mode,
                                        downloadDao, Activity_MyVideo_Details.this,
                                        bigClassName, bigClassTime, classId,
                                        titleViews, imageViews, videoStates, fileState, flag,
                                        selectedPosition);
                                // clicked gathers the positions whose status is 1; pendingList
                                // gathers the classid of every other item.
                                List<Integer> clicked = new ArrayList<Integer>();
                                List<String> pendingList = new ArrayList<String>();
                                if (playlist != null && playlist.size() > 0) {
                                    listView.setAdapter(adapter);
                                    // Builds one VideoState per item in playlist order, falling
                                    // back to an empty-string state so the indexes stay aligned
                                    // with the list.
                                    for (int i = 0; i < playlist.size(); i++) {
                                        String videoId = playlist.get(i).zhibourl;
                                        VideoState videoState = downloadDao
                                                .getVideoState(videoId);
                                        if (videoState != null) {
                                            videoStates.add(videoState);
                                        } else {
                                            videoStates.add(new VideoState(
                                                    videoId, ""));
                                        }
                                        int zhiboStatus = playlist.get(i).status;
                                        // This local classId shadows the field, so the field keeps
                                        // the value from the intent.
                                        String classId = playlist.get(i).classid;
                                        if (zhiboStatus == 1) {
                                            clicked.add(i);
                                        } else {
                                            pendingList.add(classId);
                                        }
                                    }
                                    // If any item has status 1, the list scrolls to the first one.
                                    // Example: statuses [0,1,1] give clicked [1,2], so position 1
                                    // is selected.
                                    if (clicked.size() > 0) {
                                        int lastPosition = clicked.get(0);
                                        listView.setSelection(lastPosition);
                                    } else if (pendingList.size() > 1) {
                                        for (int i = 0; i < pendingList.size(); i++) {
                                            if (pendingList.get(i).equals(lastId)) {
                                                listView.setSelection(i);
                                                Live_Bean.Data.Playlist play = playlist.get(i);
                                                play.setLaststatus(1);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    // Marks with laststatus 1 each item whose status is not 1 and
                                    // whose classid equals lastId. This also covers the
                                    // single-item case the branch above skips, and it can repeat a
                                    // mark already set there.
                                    if (pendingList.size() >0){
                                        for (int i = 0; i < playlist.size(); i++) {
                                            if (playlist.get(i).status != 1 && playlist.get(i).classid.equals(lastId)) {
                                                Live_Bean.Data.Playlist play = playlist.get(i);
                                                play.setLaststatus(1);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }


                                    // A tap sends a package status request only for an item with
                                    // status 0 whose position is not in clickedPositions, so
                                    // repeated taps send one request per position.
                                    adapter.setOnItemClickListener(new VideoListAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(final int position) {
                                            Log.e("======", "position = " + position + "  list.size=  " + clickedPositions.size());
                                            if (!clickedPositions.contains(position)&& playlist.get(position).status == 0) {
                                                String[][] params = new String[2][2];
                                                params[0][0] = "roomid";
                                                // The item's zhibourl is posted as the "roomid"
                                                // parameter.
                                                String liveId = playlist.get(position).zhibourl;
                                                params[0][1] = liveId;
                                                HttpRequest packageRequest = new HttpRequest(
                                                        ApiEndpoints.livePackageStatusUrl);
                                                packageRequest
                                                        .post(Activity_MyVideo_Details.this,
                                                                Packagestatus.class,
                                                                params,
                                                                new HttpCallback() {
                                                                    @Override
                                                                    public void callback(
                                                                            Object obj) {
                                                                        onPackageStatus((Packagestatus) obj);
                                                                    }

                                                                    public void onPackageStatus(
                                                                            Packagestatus packagestatus) {
                                                                        // On code 200 the item's package state is stored and
                                                                        // only that row is redrawn. Any other code leaves
                                                                        // the position in clickedPositions, so that item is
                                                                        // not queried again.
                                                                        if (packagestatus.code == 200) {
                                                                            Live_Bean.Data.Playlist play = playlist.get(position);
                                                                            play.setPackageStats(packagestatus.data.state);
                                                                            refreshItemView(position);

                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(
                                                                            Exception exception) {
                                                                        // Removing the position lets a later tap retry.
                                                                        // Integer.valueOf makes remove delete the matching
                                                                        // element instead of treating position as an index.
                                                                        exception.printStackTrace();
                                                                        try {
                                                                            clickedPositions.remove(Integer.valueOf(position));
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }
                                                                });
                                                // The position is recorded as soon as the post call
                                                // has been issued.
                                                clickedPositions.add(position);
                                            }
                                        }
                                    });
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.INVISIBLE);
                            }
                        } else if (live_bean.code == 201) {
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        DialogUtil.dismissDialog();
                    }
                });
    }

    /**
     * Maps a list position to a child view by subtracting the first visible position. Example:
     * position 7 with first visible 5 updates child 2. A position above the visible range gives a
     * negative offset and is skipped.
     */
    private void refreshItemView(int position) {
        int first = listView.getFirstVisiblePosition();
        if (position - first >= 0) {
            View view = listView.getChildAt(position - first);
            adapter.updateItemView(view, position);
        }

    }


    /**
     * Code 678 tells the Handler to rebuild every video state from the database.
     */
    private void refreshVideoList() {
        Message msg = new Message();
        msg.what = 678;
        handler.sendMessage(msg);
    }

    /**
     * Code 5 carries the video id in obj and the percentage in arg1.
     */
    private void updateDownloadProgress(String videoId, int progress) {
        Message msg = new Message();
        msg.what = 5;
        msg.obj = videoId;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread's looper. Every message is ignored while the list is scrolling.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!scrolling) {
                switch (msg.what) {
                    case 5:
                        String videoId = msg.obj.toString();
                        int progress = msg.arg1;
                        TextView titleView = titleViews.get(videoId);
                        ImageView imageView = imageViews.get(videoId);
                        // A video with no title view in the shared map shows no progress.
                        if (titleView != null) {
                            titleView.setText("缓存中(" + progress + "%)");
                            // At 100 the row becomes a courseware link. The file name comes from
                            // the download record for this video and the current user, so that
                            // record must exist. The click opens the unzip screen with the class
                            // name and that file name.
                            if (progress == 100) {
                                titleView.setText("查看课件");
                                imageView.setImageLevel(3);
                                String name = downloadDao.queryFile(videoId, userInfo
                                        .getUserId()).getName_file();
                                titleView.setTextColor(getResources().getColor(R.color.theme));
                                final String fileName = name;
                                titleView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Activity_MyVideo_Details.this, UpZipCoursewareActivity.class);
                                        intent.putExtra("bigclassname", bigClassName);
                                        intent.putExtra("smallclassname", fileName);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                        break;
                    case 678:
                        // Clears and refills the shared list in playlist order, then hands it to
                        // the adapter, because onResume may have replaced the list the adapter was
                        // built with.
                        videoStates.clear();
                        for (int i = 0; i < playlist.size(); i++) {
                            String videoId2 = playlist.get(i).zhibourl;
                            VideoState videoState2 = downloadDao.getVideoState(videoId2);
                            if (videoState2 != null) {
                                videoStates.add(videoState2);
                            } else {
                                videoStates.add(new VideoState(videoId2, ""));
                            }
                        }
                        adapter.setVideoStates(videoStates);
                        adapter.notifyDataSetChanged();
                        break;
                    // Code 6 comes from the "complete" broadcast; 6 and 999 only redraw the list
                    // from the adapter's current data.
                    case 6:
                        adapter.notifyDataSetChanged();
                        break;
                    case 999:
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    };

    /**
     * Turns progress broadcasts into code 5 Handler messages, but only for downloads that the
     * database records for the current user.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {
        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String userId = userInfo.getUserId();
            if (intent.getAction().equals(
                    "com.brinetor.course.Live.activity.Activity_MyVideo_Details")) {
                String videoId = intent.getStringExtra("url");
                int completeSize = intent.getIntExtra("completeSize", 0);
                int fileSize = intent.getIntExtra("filesize", 0);
                // Float division gives a percentage that the cast truncates toward zero: 1536 of
                // 4096 bytes gives 0.375 * 100 = 37.5, which becomes 37. A filesize of 0 throws
                // nothing; the cast gives 0 when completeSize is also 0, and Integer.MAX_VALUE
                // otherwise.
                int progress = (int) (((float) completeSize / fileSize) * 100);
                // The file states are read again for each broadcast, so a download recorded after
                // the last resume is still matched.
                fileStates = downloadDao.getFileStates();
                FileState myFileState = new FileState(videoId, userId);
                if (fileStates.contains(myFileState)) {
                    updateDownloadProgress(videoId, progress);
                }
            }
        }
    }

    /**
     * Turns the "REFRESH" broadcast into a code 678 message, which rebuilds every row's video
     * state.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("REFRESH")) {
                refreshVideoList();
            }
        }
    }

    /**
     * Any broadcast it receives reloads the whole detail. That rebuilds the adapter and appends a
     * new set of entries to videoStates.
     */
    private class DataReloadReceiver extends BroadcastReceiver {

        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
           loadLiveData();
        }

        /**
         * The action argument does not change what is removed; this receiver is unregistered as a
         * whole.
         */
        public void unregisterAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            unregisterReceiver(this);
        }
    }

    /**
     * Turns every broadcast it receives into a code 6 message, which redraws the list.
     */
    private class AdapterRefreshReceiver extends BroadcastReceiver {

        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerReceiver(this, filter);
        }

        /**
         * The intent is not inspected; registration on "complete" alone decides which broadcasts
         * arrive.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
        }

        /**
         * As in the reload receiver, the whole receiver is unregistered whatever action is passed.
         */
        public void unregisterAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            unregisterReceiver(this);
        }
    }

    /**
     * 调用qq跳转加群
     *
     * @param key 加群用的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean openQQGroup(String key) {
        // The key is appended as given after a query that is already percent-encoded and ends with
        // the key parameter. If no installed activity handles this scheme, startActivity throws, a
        // toast asks the user to install the app, and isOk stays false.
        boolean isOk = false;
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            startActivity(intent);
            isOk = true;
        } catch (Exception e) {
            Toast.makeText(this, "请先下载安装QQ哦~", Toast.LENGTH_SHORT).show();
        }
        return isOk;
    }

}
