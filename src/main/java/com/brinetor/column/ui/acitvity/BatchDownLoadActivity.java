/*
 * Shows a column's audio items in an expandable list, lets the user select some, and starts
 * downloading them. initData reads the groups from the launching intent, sets each item's stored
 * download status, and maps every audio id to its group and child position. The receiver uses that
 * map to update an item's status and progress as download broadcasts arrive. Each selection change
 * rebuilds the list of ColumnModel records. The download button checks network state, the
 * mobile-data preference and storage permission before startDownloads registers those records and
 * starts one task per item after resolving its real URL.
 */
package com.brinetor.column.ui.acitvity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.brinetor.base.R;
import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.NetworkHelper;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.column.adapter.ExpandableListAdapter;
import com.brinetor.column.download.DownloadConfig;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.Class_list;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.model.GetTrueUrl;
import com.brinetor.column.model.GroupBean;
import com.brinetor.column.receiver.AudioDownloadReceiver;
import com.brinetor.column.util.FileSizeUtil;
import com.brinetor.column.util.TrueUrlLoader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BatchDownLoadActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleView;
    private ExpandableListView expandableList;
    private TextView downloadNowView;
    private TextView numberView;
    /**
     * Maps each audio id to its place in groupBeans, with x as the group index and y as the child
     * index. It is filled once in initData and read by findClassList and refreshIfVisible, which
     * both expect the id to be present. If an id repeats, the last position wins.
     */
    private HashMap<Integer, Point> idPositions = new HashMap<>();
    private ExpandableListAdapter adapter;
    /**
     * True while the list is touch-scrolled or flung. refreshIfVisible skips redraws while it is
     * set, and the scroll listener redraws once when scrolling stops.
     */
    private boolean scrolling = false;

    @Override
    public void initView() {
        titleView = (TextView) findViewById(com.brinetor.column.R.id.txt_actionbar_main_title);
        backImage = (ImageView) findViewById(com.brinetor.column.R.id.img_actionbar_main_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expandableList = (ExpandableListView) findViewById(com.brinetor.column.R.id.listview);
        downloadNowView = (TextView) findViewById(com.brinetor.column.R.id.tv_downloadnow);
        numberView = (TextView) findViewById(com.brinetor.column.R.id.tv_number);
        // allAudioNumView and cancelView are declared further down; they must be bound here
        // because initData and addListener use them.
        allAudioNumView = (TextView) findViewById(com.brinetor.column.R.id.tv_allaudionum);
        cancelView = (TextView) findViewById(com.brinetor.column.R.id.tv_cancle);

    }

    @Override
    public void initData() {
        columnModels = new ArrayList<>();
        selectedModels = new ArrayList<>();
        // Expected extras are column_name, num (which defaults to 0) and modelBeanData.
        // modelBeanData must be a non-null List of GroupBean, or the loop below fails.
        columnName = getIntent().getStringExtra("column_name");
        audioCount = getIntent().getIntExtra("num", 0);
        titleView.setText(columnName);
        allAudioNumView.setText("全部音频(" + audioCount + "个)");
        groupBeans = (List<GroupBean>) getIntent().getSerializableExtra("modelBeanData");
        for (int i = 0; i < groupBeans.size(); i++) {
            List<Class_list> childModels = groupBeans.get(i).getClass_list();
            for (int j = 0; j < childModels.size(); j++) {
                Point position = new Point(i, j);
                Class_list childModel = childModels.get(j);
                // The status comes from the download manager. It is looked up by the task id
                // stored for this audio and by the same saveDir + source_path + ".mp3" path that
                // the selection listener builds for downloads, so reopening the screen shows
                // earlier downloads.
                int downloadId = TasksManager.getInstance().getIdByAudioId(childModel.getId());
                int status = TasksManager.getInstance().getDownloadStatus(downloadId, DownloadConfig.saveDir + childModel.getSource_path() + ".mp3");
                childModel.setStatus(status);
                idPositions.put(childModel.getId(), position); // 保存id对应的position
            }
        }
    }

    /**
     * Sets the status of the item for an audio id and returns that item. The id must be a key of
     * idPositions.
     */
    private Class_list updateStatus(int id, int status) {
        Class_list childModel = findClassList(id);
        childModel.setStatus(status);
        return childModel;
    }

    /**
     * Resolves an audio id to its item through idPositions. For example, a stored Point(1, 3)
     * returns the fourth child of the second group. An unknown id gives a null Point, so the
     * lookup fails.
     */
    private Class_list findClassList(int id) {
        Point p = idPositions.get(id);
        return groupBeans.get(p.x).getClass_list().get(p.y);
    }


    private void setupList() {
        adapter = new ExpandableListAdapter(this, groupBeans);
        expandableList.setGroupIndicator(null);
        expandableList.setAdapter(adapter);
        // Only the first group starts expanded. Other groups get no redraws from refreshIfVisible
        // until the user opens them.
        if (adapter.getGroupCount() != 0) expandableList.expandGroup(0);

    }

    /**
     * Redraws the whole list only when the item's group is expanded and no scroll is in progress.
     * Changes made while scrolling are drawn by the idle redraw in the scroll listener.
     */
    private void refreshIfVisible(int id) {
        Point p = idPositions.get(id);
        if (expandableList.isGroupExpanded(p.x)) {
            if (!scrolling) adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brinetor.column.R.layout.column_activity_batch_down_load);
        context = this;
        // Connects the download service before any task can start. The cancel button and onDestroy
        // disconnect it again.
        TasksManager.getInstance().connectService();
        // The default save root is set, and the folder created, only when external storage is
        // mounted. mkdir makes a single directory level.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d("BatchDownLoadActivity","set path success");
            FileDownloadUtils.setDefaultSaveRootPath(DownloadConfig.saveDir);

            if (!new File(DownloadConfig.saveDir).exists()) {
                new File(DownloadConfig.saveDir).mkdir();
            }
        }
        downloadReceiver.register(this);

        // The order matters: initData writes to views found by initView, and addListener uses the
        // adapter created in setupList.
        initView();
        initData();
        setupList();
        addListener();
    }



    @Override
    public void addListener() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TasksManager.getInstance().disconnectService();
                finish();
                overridePendingTransition(com.brinetor.column.R.anim.anim_no, com.brinetor.column.R.anim.activity_bottom_out);
            }
        });

        // Receives the adapter's whole current selection each time, so the counter text,
        // selectedModels and columnModels are rebuilt from scratch rather than patched.
        adapter.setOnSelectionChangedListener(new ExpandableListAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(Set<Class_list> childModelset) {
                if (childModelset.size() == 0) {
                    numberView.setVisibility(View.INVISIBLE);
                } else {
                    numberView.setVisibility(View.VISIBLE);
                }
                selectedModels.clear();
                for (Class_list childModel : childModelset) {
                    Log.e("childmodel", childModel.getTitle());
                    selectedModels.add(childModel);
                }
                int allSize = 0;
                for (int q = 0; q < selectedModels.size(); q++) {
                    // Sizes are strings parsed as int, so each selected item's size must be a
                    // decimal integer. For example, sizes "1024" and "2048" add up to 3072 before
                    // formatting.
                    allSize = allSize + Integer.parseInt(selectedModels.get(q).getSize());

                }
                numberView.setText(childModelset.size() + "个文件,共" + FileSizeUtil.formatSize(allSize));
                columnModels.clear();
                // Walking the groups instead of the set puts columnModels in list order. With
                // group 0 holding A and B and group 1 holding C, selecting C then A yields A then
                // C, whatever order the set iterates in.
                for (int a = 0; a < groupBeans.size(); a++) {
                    List<Class_list> childModels = groupBeans.get(a).getClass_list();
                    for (int b = 0; b < childModels.size(); b++) {
                        if (selectedModels.contains(childModels.get(b))) {
                            ColumnModel columnModel = new ColumnModel();
                            // This local path must match the one initData uses to look up status,
                            // or finished files would not show as downloaded.
                            String path = DownloadConfig.saveDir + childModels.get(b).getSource_path() + ".mp3";
                            columnModel.setAudioid(childModels.get(b).getId());
                            columnModel.setAudioName(childModels.get(b).getTitle());
                            // The download source is baseUrl + source_path + ".mp3".
                            // startDownloads passes this to the URL loader rather than downloading
                            // it directly.
                            columnModel.setSource_path(DownloadConfig.baseUrl + childModels.get(b).getSource_path() + ".mp3");
                            columnModel.setAuthor(childModels.get(b).getSource_path());
                            columnModel.setPath(path);
                            columnModel.setModule_name(childModels.get(b).getModule_name());
                            columnModel.setIsLocal("0");
                            columnModel.setTime_long(childModels.get(b).getTime_long());
                            columnModel.setSize(childModels.get(b).getSize());
                            columnModel.setColumn_id(childModels.get(b).getColumn_id());
                            columnModel.setColumn_name(childModels.get(b).getColumn_name());
                            columnModel.setColumnimgpath(childModels.get(b).getColumnimgpath());
                            // The module id is stored as a string on the item, so it must parse as
                            // an int here.
                            columnModel.setModule_id(Integer.parseInt(childModels.get(b).getModule_id()));
                            columnModel.setModule_img(childModels.get(b).getModule_img());
                            columnModel.setCreate_time(childModels.get(b).getCreated_time());
                            Log.e("columnModel",columnModel.getAudioName());
                            columnModels.add(columnModel);

                        }
                    }
                }

            }
        });
        downloadNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A networkState of 0 always stops with a toast. With the always-allow preference
                // set, any other value proceeds. Otherwise, 1 proceeds, 2 asks first, and any
                // other value does nothing.
                networkState = NetworkHelper.getNetworkType(context);
                mobileDataAllowed = AppCtx.getInstance().getPrefUtils().isAllMobileNet();
                if (mobileDataAllowed) {
                    if (networkState == 0) {
                        ToastUtils.showMessage(BatchDownLoadActivity.this, "请先连接网络");
                    } else {
                        RequestWritePermission();

                    }
                } else {
                    if (networkState == 0) {
                        ToastUtils.showMessage(BatchDownLoadActivity.this, "请先连接网络");
                    } else if (networkState == 1) {
                        RequestWritePermission();

                    } else if (networkState == 2) {
                        DialogUtil.showColumnDialog(BatchDownLoadActivity.this, "当前无WIFI,是否允许流量下载", "允许本次", "总是允许", new DialogUtil.OnClickLeftListener() {
                            @Override
                            public void onClickLeft() {
                                DialogUtil.dismissTopDialog();
                                RequestWritePermission();

                            }
                        }, new DialogUtil.OnClickRightListener() {
                            @Override
                            public void onClickRight() {
                                // Besides starting downloads, the right button saves the
                                // always-allow preference and broadcasts the change, so later taps
                                // skip this dialog.
                                Intent intent = new Intent("com.rick.alwaysallowmobilenet");
                                sendBroadcast(intent);
                                AppCtx.getInstance().getPrefUtils().setAllMobileNet(true);
                                DialogUtil.dismissTopDialog();
                                RequestWritePermission();

                            }
                        }, new DialogUtil.TopClickListener() {
                            @Override
                            public void onTopClick() {
                                DialogUtil.dismissTopDialog();
                            }
                        });

                    }
                }


            }
        });

        expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scroll and fling suppress refreshes. Idle and any other state clear the
                // flag and redraw once, which shows updates that arrived while scrolling.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        scrolling = false;
                        adapter.notifyDataSetChanged();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrolling = true;
                        break;
                    case SCROLL_STATE_FLING:
                        scrolling = true;
                        break;
                    default:
                        scrolling = false;
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Registers the selected records with TasksManager first. For each record, it then resolves
     * the real URL asynchronously and starts a download to the record's path, tagged with the
     * record, using the shared listener and two automatic retries.
     */
    public void startDownloads() {
        TasksManager.getInstance().insertModels(columnModels);

        for (int i = 0; i < columnModels.size(); i++) {
            final ColumnModel columnModel = columnModels.get(i);
            String source_path = columnModel.getSource_path();
            TrueUrlLoader.loadTrueUrl(context, source_path, new ResultCallback<GetTrueUrl>() {

                @Override
                public void callback(GetTrueUrl trueUrl) {
                    BaseDownloadTask task = FileDownloader.getImpl().create(trueUrl.getData().getSource_path())
                            .setPath(columnModel.getPath())
                            .setListener(TasksManager.getInstance().getListener())
                            .setAutoRetryTimes(2)
                            .setTag(columnModel);
                    // The task id is copied into the record before start, so the record carried as
                    // the tag already holds it when events arrive.
                    int taskId = task.getId();//获取任务id
                    columnModel.setId(taskId);
                    task.start();

                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();

                }
            });

        }
        // Clearing the list does not affect pending callbacks, because each holds its own final
        // reference to its record.
        columnModels.clear();
        numberView.setVisibility(View.INVISIBLE);
    }

    private List<GroupBean> groupBeans;
    private String columnName;
    private TextView allAudioNumView;
    private int audioCount;
    private TextView cancelView;
    private Context context;
    private List<Class_list> selectedModels;
    private List<ColumnModel> columnModels;
    private int networkState;
    private boolean mobileDataAllowed;
    /**
     * Turns download broadcasts into item statuses: started is 6, pending 1, connected 2, progress
     * 3, paused -2, error -1, warn -4, and completed -3 with progress 100.
     */
    private AudioDownloadReceiver downloadReceiver = new AudioDownloadReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents whose id extra is a key of idPositions are passed on, so the callbacks
            // below can rely on findClassList. A missing extra reads as 0.
            if (idPositions.containsKey(intent.getIntExtra("id", 0))) {
                super.onReceive(context, intent);
            }
        }

        @Override
        public void onStarted(int id) {
            updateStatus(id, 6);
            refreshIfVisible(id);
        }

        @Override
        public void onError(int id) {
            updateStatus(id, -1);
            refreshIfVisible(id);
        }


        @Override
        public void onProgress(int id, float progress) {
            Class_list class_list = findClassList(id);
            // Progress is stored only when it exceeds the stored value by more than 5. From a
            // stored 10, a report of 15.5 is recorded and redrawn, while 15 is dropped. This
            // limits full-list redraws during a download.
            if (progress - class_list.getProgress() > 5) {
                class_list.setProgress(progress);
                class_list.setStatus(3);
                refreshIfVisible(id);
            }
        }

        @Override
        public void onConnected(int id) {
            updateStatus(id, 2);
            refreshIfVisible(id);
        }

        @Override
        public void onPending(int id) {
            updateStatus(id, 1);
            refreshIfVisible(id);
        }

        @Override
        public void onPaused(int id) {
            updateStatus(id, -2);
            refreshIfVisible(id);
        }

        @Override
        public void onCompleted(int id) {
            Class_list childModel = findClassList(id);
            // Completion forces progress to 100, since the throttle above can leave the stored
            // value below that.
            childModel.setProgress(100);
            childModel.setStatus(-3);
            refreshIfVisible(id);
        }

        @Override
        public void onWarn(int id) {
            updateStatus(id, -4);
            refreshIfVisible(id);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also disconnects the service when the screen is closed by the back arrow or the system,
        // not only by the cancel button. The receiver is unregistered so broadcasts stop reaching
        // this activity.
        TasksManager.getInstance().disconnectService();
        overridePendingTransition(com.brinetor.column.R.anim.anim_no, com.brinetor.column.R.anim.activity_bottom_out);
        downloadReceiver.unregister(this);
    }

    /**
     * When the permission is held, downloads start at once. Otherwise an explanation dialog
     * appears if the system suggests a rationale, or the permission is requested directly. Both
     * paths use request code 3.
     */
    public void RequestWritePermission() {
        // When the AndroidPermissions.b() check is false, downloads start without asking for the permission.
        if (AndroidPermissions.b()) {
            AndroidPermissions.check(this)
                    .permissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .hasPermissions(new Checker.Action0() {
                        @Override
                        public void call(String[] permissions) {
                            startDownloads();
                        }
                    })
                    .noPermissions(new Checker.Action1() {
                        @Override
                        public void call(String[] permissions) {
                            if (shouldShowRequestPermissionRationale(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogUtil.showCustomDialog(BatchDownLoadActivity.this, getResources().getString(R.string.checkpermission), "不用了", "去打开", new DialogUtil.OnClickLeftListener() {
                                    @Override
                                    public void onClickLeft() {
                                        DialogUtil.dismissTopDialog();

                                    }
                                }, new DialogUtil.OnClickRightListener() {
                                    @Override
                                    public void onClickRight() {
                                        // Its right button asks for the permission with the same
                                        // request code 3 that onRequestPermissionsResult listens
                                        // for.
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                                        DialogUtil.dismissTopDialog();

                                    }
                                });
                            } else {
                                ActivityCompat.requestPermissions(BatchDownLoadActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        3);
                            }
                        }
                    })
                    .check();
        } else {
            startDownloads();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Request code 3 matches the requests above. A grant runs an empty action and does not
        // call startDownloads, while a denial shows a toast.
        AndroidPermissions.result()
                .addPermissions(3, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .putActions(3, new Result.Action0() {
                    @Override
                    public void call() {

                    }
                }, new Result.Action1() {

                    @Override
                    public void call(String[] hasPermissions, String[] noPermissions) {
                        ToastUtils.showMessage(BatchDownLoadActivity.this, "点击允许才能下载哦");
                    }
                }).result(requestCode, permissions, grantResults);
    }
}
