/*
 * Lists the audio downloads that TasksManager reports as not yet stored locally, and keeps each
 * row's status and progress current from AudioDownloadReceiver callbacks. Rows live in items, and
 * indexById maps each id to its row position so that a callback can find its row without a scan.
 * The two must change together, so every removal rebuilds the map, and updatesEnabled stops status
 * and progress writes while a removal sits between shifting the list and rebuilding the map. The
 * top bar pauses, starts or clears every task, and the screen closes itself as soon as the list is
 * empty.
 */
package com.brinetor.column.ui.acitvity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.NetworkHelper;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.column.R;
import com.brinetor.column.adapter.DownLoadingAdapter;
import com.brinetor.column.download.DownloadConfig;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.model.DownloadingItem;
import com.brinetor.column.receiver.AudioDownloadReceiver;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownLoadingActivity extends BaseActivity {

    private TextView titleView;    //标题
    private ImageView backButton;    //返回
    private LinearLayout topControlLayout;   //顶部控制图层
    private TextView emptyText;   //空布局
    private TextView pauseAllView;   //全部暂停
    private TextView startAllView;   //全部开始
    private TextView clearAllView;   //全部清空
    private RecyclerView recyclerView;


    /**
     * Reloaded by initData and again by the start-all and clear-all handlers, so it holds the task
     * set from the latest of those calls, not necessarily the rows on screen.
     */
    private List<ColumnModel> tasks;   //所有的下载任务列表

    private DownLoadingAdapter adapter;
    private Context context;
    /**
     * Set on each start-all tap; the code treats 0 as no network, 1 as Wi-Fi and 2 as mobile data.
     */
    private int networkType;
    /**
     * Read from preferences on each start-all tap; when true, mobile data is used without asking.
     */
    private boolean mobileDataAllowed;


    private List<DownloadingItem> items = new ArrayList<>();       //正在下载中的数据列表
    /**
     * Keys are the audio ids stored by initData; a callback id that is not a key makes findItem
     * return null, and the event is dropped.
     */
    private HashMap<Integer, Integer> indexById = new HashMap<>();            //hashmap的一个关键键值对，可以通过id获取对应的列表索引
    /**
     * Turned off only inside removeItem, so no update is applied through a map that still holds
     * positions from before the removal.
     */
    private boolean updatesEnabled = true;        //更新开关

    /**
     * Writes a callback's status code into the matching row and redraws. The receiver below passes
     * 2 on connect, -2 on pause, 1 when pending, 6 when started and -4 on a warning, while
     * updateProgress sets 3. Unknown ids are skipped.
     */
    private void updateStatus(int id, int status) {
        if (updatesEnabled) {
            DownloadingItem item = findItem(id);
            if (item != null) {
                item.status = status;
                notifyAdapter();
            }
        }
    }

    /**
     * Rebuilds the id map after removing a row because every later row shifts down one place. With
     * rows A, B and C, removing B moves C from 2 to 1, and without the rebuild a lookup for C
     * would still read index 2, past the end of the now two-item list. An id that is not in the
     * map returns early, so a repeated finish or remove event does nothing.
     */
    private void removeItem(int id) {
        Integer index = indexById.get(id);
        if (index == null) {
            return;
        }
        updatesEnabled = false;
        items.remove(index.intValue());
        notifyAdapter();
        rebuildIndex();
        updatesEnabled = true;
    }

    /**
     * Creates and starts one FileDownloader task per model. Each task downloads from the source
     * path to the model's save path, retries twice, carries the model as its tag and reports to
     * the shared listener from TasksManager.
     */
    private void startDownloads(List<ColumnModel> tasks) {
        for (int i = 0; i < tasks.size(); i++) {
            ColumnModel modelPojo = tasks.get(i);
            FileDownloader.getImpl()
                    .create(modelPojo.getSource_path())
                    .setPath(modelPojo.getPath())
                    .setAutoRetryTimes(2)
                    .setTag(modelPojo)
                    .setListener(TasksManager.getInstance().getListener())
                    .start();
        }
    }


    /**
     * Resolves a row through the id map without scanning the list, and returns null for ids not
     * shown here; every caller checks for that.
     */
    private DownloadingItem findItem(int id) {
        Integer index = indexById.get(id);
        if (index != null) {
            return items.get(index);
        }
        return null;
    }

    private void notifyAdapter() {//刷新适配器
        adapter.notifyDataSetChanged();
    }

    /**
     * Throttles redraws by applying a progress event only when it is more than 5 percentage points
     * above the stored value. Starting from 0, events at 3.0 and 5.0 are dropped and 5.4 is
     * applied, after which the next event must exceed 10.4. An applied event also marks the row as
     * downloading (status 3) and stores the bytes received so far in total.
     */
    private void updateProgress(int id, float progress, int soFarBytes) {
        if (updatesEnabled) {
            DownloadingItem item = findItem(id);
            if (item != null) {
                //此处可以控制更新进度快慢 progress:当前百分比
                float speed = 5f;
                if ((progress - item.progress) > speed) {
                    item.progress = progress;
                    item.status = 3;
                    item.total = soFarBytes;
                    notifyAdapter();
                }
            }
        }
    }

    private AudioDownloadReceiver downloadReceiver = new AudioDownloadReceiver() {

        @Override
        public void onFinished(int id) {
            removeItem(id); // remove the item, and then refresh the adapter
            // Closes the screen when this was the last row.
            refreshEmptyState();
        }

        @Override
        public void onConnected(int id) {
            updateStatus(id, 2);
        }

        @Override
        public void onRemoved(int id) {
            removeItem(id); // remove the item, and then refresh the adapter
            refreshEmptyState();
        }

        @Override
        public void onPaused(int id) {
            updateStatus(id, -2);
        }

        @Override
        public void onPending(int id) {
            updateStatus(id, 1);
        }

        @Override
        public void onProgressChanged(int id, float percent, int soFarBytes) {
            super.onProgressChanged(id, percent, soFarBytes);
            updateProgress(id, percent, soFarBytes); //下载中 status  3
        }

        // Percent-only events are ignored, so rows advance only through onProgressChanged, which
        // also carries the byte count.
        @Override
        public void onProgress(int id, float percent) {
        }
        @Override
        public void onStarted(int id) {
            updateStatus(id, 6);
        }

        @Override
        public void onWarn(int id) {
            updateStatus(id, -4);
        }

    };

    /**
     * Maps each row's id to its current position; if an id repeats, the later position wins.
     */
    private void rebuildIndex() {
        indexById.clear();
        for (int i = 0; i < items.size(); i++) {
            indexById.put(items.get(i).id, i);
        }
    }

    /**
     * With no rows left, hides the controls and the list, shows the empty text and finishes the
     * activity. Because initData calls this too, opening the screen with no pending tasks closes
     * it at once.
     */
    private void refreshEmptyState() {
        if (items.size() == 0) {
            topControlLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            finish();
        } else {
            topControlLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_down_loading);
        context = this;
        TasksManager.getInstance().connectService();
        // initView must run before initData, which attaches the adapter and toggles views in
        // refreshEmptyState. addListener comes last because its handlers use the adapter.
        initView();
        initData();
        addListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadReceiver != null) {
            // Undoes the register call made at the end of initData.
            downloadReceiver.unregister(this);
        }
    }


    @Override
    public void initView() {

        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("正在下载");

        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topControlLayout = (LinearLayout) findViewById(R.id.ll_topcontrol);
        emptyText = (TextView) findViewById(R.id.tv_emptytext);
        pauseAllView = (TextView) findViewById(R.id.tv_allpause);
        startAllView = (TextView) findViewById(R.id.tv_allstart);
        clearAllView = (TextView) findViewById(R.id.tv_allclear);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_downloading);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void addListener() {

        pauseAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses every task FileDownloader knows about, not only the rows listed here; a
                // row's status changes only when the receiver reports onPaused.
                FileDownloader.getImpl().pauseAll();
                adapter.notifyDataSetChanged();
            }
        });

        startAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the task list on each tap, so the started set matches what TasksManager
                // holds at that moment.
                tasks = TasksManager.getInstance().getNonLocalModels(DownLoadingActivity.this);
                networkType = NetworkHelper.getNetworkType(context);
                mobileDataAllowed = AppCtx.getInstance().getPrefUtils().isAllMobileNet();

                // 0: 无网络, 1: WIFI, 2: 移动网络
                if (mobileDataAllowed) {
                    // With mobile data already allowed, any connection starts all tasks, and only
                    // a missing network is refused.
                    if (networkType == 0) {
                        ToastUtils.showToast(context, "请先连接网络");
                        return;
                    } else {
                        startDownloads(tasks);
                    }
                } else {
                    // Without that permission, Wi-Fi starts the tasks at once and mobile data asks
                    // first; any other network code starts nothing.
                    if (networkType == 0) {
                        ToastUtils.showToast(context, "请先连接网络");
                        return;
                    } else if (networkType == 1) {
                        startDownloads(tasks);
                    } else if (networkType == 2) {
                        // The left button allows mobile data this one time. The right button also
                        // broadcasts the change and saves the always-allow preference, and the top
                        // control only closes the dialog. The handlers read the tasks field at the
                        // moment they are tapped.
                        DialogUtil.showColumnDialog(context, "当前无WIFI,是否允许流量下载",
                                "允许本次", "总是允许", new DialogUtil.OnClickLeftListener() {
                                    @Override
                                    public void onClickLeft() {
                                        DialogUtil.dismiss();
                                        startDownloads(tasks);
                                    }
                                }, new DialogUtil.OnClickRightListener() {
                                    @Override
                                    public void onClickRight() {
                                        sendBroadcast(new Intent("com.rick.alwaysallowmobilenet"));
                                        AppCtx.getInstance().getPrefUtils().setAllMobileNet(true);
                                        DialogUtil.dismiss();
                                        startDownloads(tasks);
                                    }
                                }, new DialogUtil.TopClickListener() {
                                    @Override
                                    public void onTopClick() {
                                        DialogUtil.dismiss();
                                    }
                                });
                    }
                }
                // Runs right after the dialog is shown, before the user has chosen.
                adapter.notifyDataSetChanged();
            }
        });
        clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, it reloads the tasks and wipes FileDownloader's stored task data.
                // For each model it then pauses downloads, calls clear with the model id and its
                // path plus .temp, and removes the model from TasksManager, logging both results.
                // Finally it closes the screen.
                DialogUtil.showCustomDialog(DownLoadingActivity.this, "确认清空下载任务吗?",
                        "确认", "取消", new DialogUtil.OnClickLeftListener() {
                            @Override
                            public void onClickLeft() {
                                tasks = TasksManager.getInstance().getNonLocalModels(DownLoadingActivity.this);
                                FileDownloader.getImpl().clearAllTaskData();
                                for (int i = 0; i < tasks.size(); i++) {
                                    ColumnModel model = tasks.get(i);
                                    Log.e("onClickLeft" + i, model.getAudioName());
                                    FileDownloader.getImpl().pauseAll();
                                    boolean clear = FileDownloader.getImpl().clear(model.getId(), model.getPath() + ".temp");
                                    boolean b = TasksManager.getInstance().removeModel(DownLoadingActivity.this, model);
                                    Log.e("onClickLeft" + i, clear + "***clear");
                                    Log.e("onClickLeft" + i, b + "***b");
                                }
                                adapter.notifyDataSetChanged();
                                finish();
                                DialogUtil.dismiss();
                            }
                        }, new DialogUtil.OnClickRightListener() {
                            @Override
                            public void onClickRight() {
                                DialogUtil.dismiss();
                            }
                        });
            }
        });
    }

    @Override
    public void initData() {
        // Builds one row per pending model in list order, so the position i stored in the id map
        // equals the row's index in items.
        tasks = TasksManager.getInstance().getNonLocalModels(this);
        for (int i = 0; i < tasks.size(); i++) {
            ColumnModel modelPojo = tasks.get(i);
            DownloadingItem item = new DownloadingItem();
            item.id = modelPojo.getAudioid();
            item.title = modelPojo.getAudioName();
            item.total = TasksManager.getInstance().getTotalBytes(modelPojo.getId());
            // Progress starts at 0, so the first progress event above 5 percent is shown.
            item.progress = 0.0f;

            //需要获取下载状态
            int taskId = TasksManager.getInstance().getIdByAudioId(modelPojo.getAudioid());
            // The stored status is looked up by the task id and by the mp3 path built from
            // DownloadConfig.saveDir and the source path.
            int status = TasksManager.getInstance().getDownloadStatus(taskId, DownloadConfig.saveDir + modelPojo.getSource_path() + ".mp3");
            item.status = status;
            items.add(item);

            indexById.put(modelPojo.getAudioid(), i);
        }

        adapter = new DownLoadingAdapter(this, items);
        recyclerView.setAdapter(adapter);
        refreshEmptyState();
        // Registered only after the rows, the map and the adapter exist, so no callback can reach
        // findItem or notifyAdapter before they are set up.
        downloadReceiver.register(this);
    }

}
