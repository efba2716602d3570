/*
 * Shows a column's audio lessons as an expandable list of groups, plays a group from the tapped
 * child, and tracks the download state of each item. The constructor applies the saved reverse
 * order, reads each child's download status from TasksManager and builds positionMap from audio id
 * to (group, child) position. Broadcast receivers for downloads, reversing and playback then
 * update the Class_list objects through that map and refresh the adapter. Refreshes are held back
 * while the list scrolls or the fragment is paused, and one full refresh follows when scrolling
 * stops or the fragment resumes. Receivers are registered in onCreateView and unregistered in
 * onDestroy, and downloads pass a storage-permission check first.
 */
package com.brinetor.column.ui.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.column.R;
import com.brinetor.column.adapter.ListenExpandableAdapter;
import com.brinetor.column.download.DownloadConfig;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.model.AudioInfo;
import com.brinetor.column.model.Class_list;
import com.brinetor.column.model.ColumnModel;
import com.brinetor.column.model.GroupBean;
import com.brinetor.column.receiver.AudioDownloadReceiver;
import com.brinetor.column.service.AudioPlayer;
import com.brinetor.column.ui.acitvity.BatchDownLoadActivity;
import com.brinetor.column.util.AudioInfoConverter;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ListenFragment extends Fragment {
    /*** 批量下载按钮和音频数量 */
    private TextView batchDownloadView, allAudioView;
    /*** 列表 */
    private ExpandableListView expandableListView;
    /**
     * Created in setupList and null before onCreateView, which is why refreshAdapter and onResume
     * check it.
     */
    private ListenExpandableAdapter expandableAdapter;
    /*** 数据 */
    private List<GroupBean> groups = new ArrayList<>();
    /**
     * Column name and item count, both passed on to BatchDownLoadActivity; num is also shown in
     * the header, e.g. 全部音频(12个) for 12.
     */
    private String columnName;
    private int num;

    /*** 是否处于滚动状态 ,默认false*/
    private boolean paused = false;

    /*** 倒序广播接收 */
    private ReverseReceiver reverseReceiver = new ReverseReceiver();
    /**
     * Created and registered in onCreateView, unregistered in onDestroy.
     */
    private PlayStateReceiver playStateReceiver;

    /*** 降序*/
    private class ReverseReceiver extends BroadcastReceiver {
        /**
         * Listens for the listen_reverse action on the given context; it must be paired with
         * unregister on the same context.
         */
        public void register(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("listen_reverse");
            context.registerReceiver(this, intentFilter);
        }

        public void unregister(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("listen_reverse");
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1 and is ignored. Otherwise the group's children are
            // reversed in place and positionMap is rebuilt, because every child in that group
            // moved: in a 5-child group, the item at child 0 is now at child 4.
            int groupPosition = intent.getIntExtra("groupPosition", -1);
            if (groupPosition >= 0) {
                reverseGroup(groupPosition);
                rebuildPositionMap();
                expandableAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks the item up through positionMap and sets its status; the id must be in the map, since
     * an unknown id gives a null Point and findClassList then throws.
     */
    private Class_list updateStatus(int id, int status) {
        Class_list classList = findClassList(id);
        classList.setStatus(status);
        return classList;
    }

    /**
     * Resolves an audio id to its Class_list through the (group, child) Point; positions must be
     * current, so any reordering has to be followed by rebuildPositionMap.
     */
    private Class_list findClassList(int id) {
        Point point = this.positionMap.get(id);
        return groups.get(point.x).getClass_list().get(point.y);
    }

    /*** 文件下载广播 */
    private AudioDownloadReceiver downloadReceiver = new AudioDownloadReceiver() {

        // Drops broadcasts whose id is not in this fragment's positionMap, so the base class only
        // handles broadcasts for items listed here.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (positionMap.containsKey(intent.getIntExtra("id", 0))) {
                super.onReceive(context, intent);
            }
        }

        // Completion forces progress to 100 and status -3, whatever progress was last reported.
        @Override
        public void onComplete(int id) {
            Class_list classList = findClassList(id);
            classList.setProgress(100f);
            classList.setStatus(-3);
            refreshItem(id);
        }

        // Each state callback stores its own status code (paused 2, cancelled -1, error -2, start
        // 1, waiting 6, stopped -4) for the adapter to render, then asks for a refresh.
        @Override
        public void onPaused(int id) {
            updateStatus(id, 2);
            refreshItem(id);
        }

        @Override
        public void onCancelled(int id) {
            updateStatus(id, -1);
            refreshItem(id);
        }

        @Override
        public void onError(int id) {
            updateStatus(id, -2);
            refreshItem(id);
        }

        @Override
        public void onStart(int id) {
            updateStatus(id, 1);
            refreshItem(id);
        }

        @Override
        public void onProgress(int id, float progress) {
            Class_list classList = findClassList(id);
            // Progress is stored only after it rises more than 5 points above the stored value.
            // With 10 stored, 14 is dropped, while 16 is stored with status 3 and a refresh; this
            // limits list refreshes during a download.
            if (progress - classList.getProgress() > 5.0f) {
                classList.setProgress(progress);
                classList.setStatus(3);
                refreshItem(id);
            }
        }

        @Override
        public void onWaiting(int id) {
            updateStatus(id, 6);
            refreshItem(id);
        }

        @Override
        public void onStopped(int id) {
            updateStatus(id, -4);
            refreshItem(id);
        }
    };

    /*** 音频id到列表位置的映射 */
    private HashMap<Integer, Point> positionMap = new HashMap<>();

    /**
     * Empty constructor used on recreation; the data then comes only from saved state in onCreate.
     */
    public ListenFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the groups, name and count only when groups were saved, then rebuilds
        // positionMap, because the map isn't saved and its Points must match the restored order.
        if (savedInstanceState != null && savedInstanceState.getSerializable("groups") != null) {
            groups = (List<GroupBean>) savedInstanceState.getSerializable("groups");
            columnName = savedInstanceState.getString("column_name");
            num = savedInstanceState.getInt("num");
            rebuildPositionMap();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the groups in their current, possibly reversed, order, so the map rebuilt in
        // onCreate matches it.
        outState.putSerializable("groups", (Serializable) groups);
        outState.putString("column_name", columnName);
        outState.putInt("num", num);
    }

    /**
     * Receives the data directly; reversal has to happen before positions are recorded so that
     * positionMap matches the displayed order.
     */
    public ListenFragment(List<GroupBean> bean, String columnName, int num) {
        groups = bean;
        this.columnName = columnName;
        this.num = num;
        AppCtx appCtx = AppCtx.getInstance();
        //按保存的状态倒序分组
        if (appCtx.getIdCount() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                if (appCtx.containsId(groups.get(i).getId())) {
                    reverseGroup(i);
                }
            }
        }

        for (int groupPos = 0; groupPos < groups.size(); groupPos++) {
            List<Class_list> class_list = groups.get(groupPos).getClass_list();
            for (int childPos = 0; childPos < class_list.size(); childPos++) {
                Point point = new Point(groupPos, childPos);
                Class_list classList = class_list.get(childPos);
                // Status is looked up by the TasksManager id for this audio id together with the
                // expected mp3 path under DownloadConfig.saveDir, while the map itself is keyed by
                // the audio id.
                int id = TasksManager.getInstance().getIdByAudioId(classList.getId());
                int status = TasksManager.getInstance().getDownloadStatus(id, DownloadConfig.saveDir + classList.getSource_path() + ".mp3");
                classList.setStatus(status);
                positionMap.put(classList.getId(), point);
            }
        }

    }

    private void setupList() {
        // The adapter shares the groups list, so in-place changes to Class_list status or order
        // show after notifyDataSetChanged.
        expandableAdapter = new ListenExpandableAdapter(groups, getActivity());
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(expandableAdapter);

        //播放列表音频
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Queues the whole tapped group: ids holds every child's audio id in display
                // order, and audioInfoMap maps each id to its converted AudioInfo. Playback starts
                // at childPosition, so tapping child 2 of 5 starts on the third id with all five
                // queued.
                List<Class_list> list = groups.get(groupPosition).getClass_list();
                long[] ids = new long[list.size()];
                HashMap<Long, AudioInfo> audioInfoMap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    ids[i] = list.get(i).getId();
                    AudioInfo audioInfo = AudioInfoConverter.toAudioInfo(list.get(i));
                    audioInfoMap.put(ids[i], audioInfo);
                }
                AudioPlayer.play(audioInfoMap, ids, childPosition);
                return true;
            }
        });

        //默认展开一个
        if (expandableAdapter.getGroupCount() != 0) {
            // Expands only the first group, and only when there is one.
            expandableListView.expandGroup(0);
        }

        //下载资源
        expandableAdapter.setOnColumnChangeListener(new ListenExpandableAdapter.OnColumnChangeListener() {

            @Override
            public void onChange(ColumnModel columnModelbychange, Class_list classList) {
                // Download requests from rows go through the permission check before the adapter
                // starts them.
                checkPermissionAndDownload(columnModelbychange, classList);
            }
        });

        //滚动时暂停刷新
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fling and touch-scroll set paused, which makes refreshItem skip refreshes; idle
                // clears the flag and refreshes once, so rows updated during the scroll are
                // redrawn.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        paused = false;
                        //状态更新混乱，需要进行一次刷新
                        expandableAdapter.notifyDataSetChanged();
                        break;
                    case SCROLL_STATE_FLING:
                        paused = true;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        paused = true;
                        break;
                    default:
                        paused = false;
                        expandableAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Refreshes only when the item's group is expanded and refreshes aren't paused; a collapsed
     * group's data is still updated and shows on the next full refresh. The whole adapter is
     * notified, not just one row.
     */
    private void refreshItem(int id) {
        Point point = positionMap.get(id);
        if (expandableListView.isGroupExpanded(point.x) && !paused) {
            expandableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The null check covers broadcasts that arrive before setupList has created the adapter.
     */
    private void refreshAdapter() {
        if (expandableAdapter != null) {
            expandableAdapter.notifyDataSetChanged();
        }
    }

    /*** 降序*/
    private void reverseGroup(int groupPostion) {
        // Reverses the group's child list in place; callers must rebuild positionMap afterwards.
        Collections.reverse(groups.get(groupPostion).getClass_list());
    }

    /*** 重建positionMap*/
    private void rebuildPositionMap() {
        // Clears first so ids that are gone leave no stale Points, then records every child's
        // (group, child) position.
        positionMap.clear();
        for (int groupPos = 0; groupPos < groups.size(); groupPos++) {
            List<Class_list> classList = groups.get(groupPos).getClass_list();
            for (int childPos = 0; childPos < classList.size(); childPos++) {
                Class_list child = classList.get(childPos);
                Point point = new Point(groupPos, childPos);
                positionMap.put(child.getId(), point);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied.
        View rootView = inflater.inflate(R.layout.column_fragment_listen, null);
        batchDownloadView = (TextView) rootView.findViewById(R.id.tv_batchdownload);
        allAudioView = (TextView) rootView.findViewById(R.id.tv_allaudio);
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.listen_expandable);
        // setupList configures the ExpandableListView, so it must run after that view is found.
        setupList();

        batchDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the name, the count and the current groups to BatchDownLoadActivity and
                // opens it with a bottom slide-in animation.
                Intent intent = new Intent(getActivity(), BatchDownLoadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("column_name", columnName);
                bundle.putInt("num", num);
                bundle.putSerializable("modelBeanData", (Serializable) groups);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(com.brinetor.base.R.anim.activity_bottom_in, com.brinetor.base.R.anim.anim_no);
            }
        });

        allAudioView.setText("全部音频(" + num + "个)");

        //播放状态变化时刷新列表
        playStateReceiver = new PlayStateReceiver();
        // Any of these playback actions only triggers a full adapter refresh through
        // PlayStateReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rick.playstatechanged");
        filter.addAction("com.rick.metachanged");
        filter.addAction("com.rick.queuechanged");
        filter.addAction("com.wm.remusic.musiccountchanged");
        filter.addAction("com.rick.prepared");
        filter.addAction("com.rick.bufferup");
        filter.addAction("com.rick.emptyplaylist");
        filter.addAction("com.wm.remusi.change_music");
        filter.addAction("com.rick.updatelrc");
        filter.addAction("com.wm.remusic.playlistcountchanged");
        filter.addAction("com.rick.loading");
        // The filter is copied into a new IntentFilter before registration.
        getActivity().registerReceiver(playStateReceiver,
                new IntentFilter(filter));

        //下载任务初始化
        TasksManager.getInstance().connectService();
        // Together with connectService above, these registrations are undone in onDestroy.
        downloadReceiver.register(getActivity());
        reverseReceiver.register(getActivity());
        return rootView;
    }

    private class PlayStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Ignores the action and payload and refreshes whenever the adapter exists.
            refreshAdapter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters what onCreateView registered; this relies on onCreateView having run, since
        // the receivers are only registered there.
        getActivity().unregisterReceiver(playStateReceiver);
        TasksManager.getInstance().disconnectService();
        downloadReceiver.unregister(getActivity());
        reverseReceiver.unregister(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops per-item refreshes while the fragment is not in front; onResume clears the flag
        // and refreshes once.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles request code 3, the code checkPermissionAndDownload uses. A grant does nothing
        // further here, so the download does not start by itself, and a denial shows a toast.
        AndroidPermissions.result().addPermissions(3, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .putActions(3, new Result.Action0() {
                            @Override
                            public void call() {
                            }
                        },
                        new Result.Action1() {
                            @Override
                            public void call(String[] hasPermissions, String[] noPermissions) {
                                ToastUtils.show(getActivity(), "点击允许才能下载哦");
                            }
                        }).result(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the pause from onPause and redraws rows whose state changed meanwhile.
        paused = false;
        if (expandableAdapter != null) {
            expandableAdapter.notifyDataSetChanged();
        }
    }

    public void checkPermissionAndDownload(final ColumnModel columnModel, final Class_list classList) {
        // When AndroidPermissions.b() is true, the storage write permission is checked before
        // downloading; otherwise the adapter starts the download directly.
        if (AndroidPermissions.b()) {
            //检查权限
            AndroidPermissions.check(getActivity())
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .hasPermissions(new Checker.Action0() {
                        @Override
                        public void call(String[] strings) {
                            expandableAdapter.startDownload(columnModel, classList);
                        }
                    })
                    .noPermissions(new Checker.Action1() {
                        @Override
                        public void call(String[] strings) {
                            // If a rationale should be shown, a dialog explains it and its right
                            // button requests the permission with code 3; otherwise the permission
                            // is requested straight away with the same code.
                            if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogUtil.showCustomDialog(getActivity(),
                                        getActivity().getResources().getString(com.brinetor.base.R.string.checkpermission),
                                        "不用了",
                                        "去打开",
                                        new DialogUtil.OnClickLeftListener() {
                                            @Override
                                            public void onClickLeft() {
                                                DialogUtil.dismissDialog();
                                            }
                                        },
                                        new DialogUtil.OnClickRightListener() {
                                            @Override
                                            public void onClickRight() {
                                                getActivity().requestPermissions(new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                }, 3);
                                                DialogUtil.dismissDialog();
                                            }
                                        });

                            } else {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                            }

                        }
                    })
                    .check();
        } else {
            expandableAdapter.startDownload(columnModel, classList);
        }
    }
}
