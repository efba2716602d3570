/*
 * Shows the downloaded audio list with a banner for downloads still in progress. onCreate connects
 * the TasksManager service, registers a download receiver, looks up the views, fills the counts
 * and wires the click handlers. onDestroy releases the receiver and the service in reverse order.
 * initData rebuilds the counts and visibility from TasksManager's local and non-local models.
 * refresh also reloads the adapter, and runs on resume and whenever the receiver reports a
 * completed or deleted audio.
 */
package com.brinetor.column.ui.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.R;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.column.adapter.MyDownloadedAdapter;
import com.brinetor.column.download.TasksManager;
import com.brinetor.column.receiver.AudioDownloadReceiver;

/**
 * 已下载音频列表
 */
public class MyDownloadedActivity extends ColumnBaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private CustomBlankView emptyView;
    private LinearLayout downloadingLayout;
    private LinearLayout topControlLayout;
    private TextView allAudioText;
    private TextView downloadingCountText;
    private RecyclerView downloadedList;
    private MyDownloadedAdapter adapter;
    private TextView batchDeleteButton;
    /**
     * Only completion and deletion change what this screen lists, so only those two callbacks
     * refresh and the other download events are left empty.
     */
    private AudioDownloadReceiver downloadReceiver = new AudioDownloadReceiver() {
        @Override
        public void onCompleted(int audioId) {
            refresh();
        }

        @Override
        public void onStarted(int audioId) {
        }

        @Override
        public void onDeleted(int audioId) {
            refresh();
        }

        @Override
        public void onPaused(int audioId) {
        }

        @Override
        public void onWaiting(int audioId) {
        }

        @Override
        public void onProgress(int audioId, float rate) {
        }

        @Override
        public void onError(int audioId) {
        }

        @Override
        public void onConnected(int audioId) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brinetor.column.R.layout.column_activity_my_downloaded);

        // Each call here is paired with one in onDestroy, so adding or moving either side means
        // moving its partner too.
        TasksManager.getInstance().connectService();
        downloadReceiver.register(this);

        // initView must run before initData, since initData writes to the views that initView
        // looks up and would otherwise touch null fields.
        initView();
        initData();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadReceiver.unregister(this);
        TasksManager.getInstance().disconnectService();
    }

    /**
     * Recomputes the counts and visibility first, then has the adapter reload its rows if it has
     * been created.
     */
    private void refresh() {
        initData();
        if (adapter != null)
            adapter.reloadData();
    }

    @Override
    public void initView() {
        titleText = findViewById(com.brinetor.column.R.id.txt_actionbar_main_title);
        titleText.setText("我的下载");
        backButton = findViewById(com.brinetor.column.R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 音频添加blankView
        emptyView = findViewById(com.brinetor.column.R.id.iv_emptyimage);

        downloadingLayout = findViewById(com.brinetor.column.R.id.ll_isdownloading);
        allAudioText = findViewById(com.brinetor.column.R.id.tv_allnumber);
        downloadingCountText = findViewById(com.brinetor.column.R.id.tv_downloadingnum);
        batchDeleteButton = findViewById(com.brinetor.column.R.id.tv_batchdelete);

        downloadedList = findViewById(com.brinetor.column.R.id.recycler_downloaded);
        topControlLayout = findViewById(com.brinetor.column.R.id.ll_topcontral);
        downloadedList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        downloadedList.setLayoutManager(linearLayoutManager);
        // With no item animator, a full reload redraws rows at once instead of animating each
        // change.
        downloadedList.setItemAnimator(null);

        adapter = new MyDownloadedAdapter(this);
        // A delete made inside the list only reruns initData, updating the counts and switching to
        // the empty view when the last item goes; it does not call reloadData.
        adapter.setDeleteListener(new MyDownloadedAdapter.OnDeleteListener() {
            @Override
            public void onDeleted() {
                initData();
            }
        });
        downloadedList.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // With no non-local tasks the banner is hidden; with three it reads 正在下载3个音频 and becomes
        // visible.
        if (TasksManager.getInstance().isNonLocalEmpty()) {
            downloadingLayout.setVisibility(View.GONE);
        } else {
            int size = TasksManager.getInstance().getNonLocalModels(this).size();
            downloadingCountText.setText("正在下载" + size + "个音频");
            downloadingLayout.setVisibility(View.VISIBLE);
        }

        int size = TasksManager.getInstance().getLocalModels(this).size();
        allAudioText.setText("全部音频(" + size + "个)");
        // A local count of 0 shows the blank view and hides both the list and the top controls;
        // any positive count does the reverse, so the two states never show together.
        if (size == 0) {
            emptyView.setVisibility(View.VISIBLE);
            downloadedList.setVisibility(View.GONE);
            topControlLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            downloadedList.setVisibility(View.VISIBLE);
            topControlLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addListener() {

        // The banner only exists while downloads are pending, so this click is reachable only in
        // that state.
        downloadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyDownloadedActivity.this, DownLoadingActivity.class));
            }
        });

        batchDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyDownloadedActivity.this, BatchDeleteActivity.class);
                startActivity(intent);
                // Replaces the default transition so the batch-delete screen slides in from the
                // bottom.
                overridePendingTransition(R.anim.activity_bottom_in, R.anim.anim_no);
            }
        });

    }

    /**
     * Also runs right after onCreate, and again on return from the downloading or batch-delete
     * screens, so changes made there show up here without a receiver event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }
}
