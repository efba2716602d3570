/*
 * Shows the list of mock exams in a pull-to-refresh list. loadExamList fetches the whole list in
 * one request, shows either the list or a blank view depending on whether it is empty, and sends
 * message 0 so the handler ends the refresh animation, notifies the adapter and scrolls to the
 * top. A broadcast with action "MokaoDetailActivity" only sets needsRefresh, and the next onResume
 * then reloads on a new thread. Load-more completes at once because nothing is paged.
 */
package com.brinetor.question.exam;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.question.R;
import com.brinetor.question.exam.adapter.Right_ListView_Adapter;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.model.examlist_right;

import java.util.List;

/**
 * 模考大赛列表
 */
public class MokaoListActivity extends BaseQuestionActivity {

    private List<examlist_right.Data.Examlist> examList;		//模考列表数据源
    private Right_ListView_Adapter adapter;
    private PullToRefreshListView listView;
    private CustomBlankView blankView;
    private ImageView backButton;
    private TextView titleView;							//activity标题

    /**
     * Set by RefreshReceiver and cleared at the start of each load, so a broadcast that arrives
     * during a load asks for one more reload.
     */
    private boolean needsRefresh;
    private RefreshReceiver refreshReceiver;

    /**
     * An inner receiver, so onReceive can set the activity's needsRefresh flag directly.
     * unregister removes this receiver whatever action it is given.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        public void register(String action) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            registerReceiver(this, intentFilter);
        }

        public void unregister(String action) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            needsRefresh = true;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Message 0, sent by a successful load, ends the pull animation, redraws the list and
        // scrolls back to the first row.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
            }
        }

    };

    protected void loadExamList() {
        // Clearing the flag before the request means a later broadcast still triggers a new load
        // on resume.
        needsRefresh = false;
        ExamApi.getExamList(this, null, new ResultCallback<examlist_right>() {
            @Override
            public void callback(examlist_right simExam) {
                handler.sendEmptyMessage(0);
                // The response list replaces the data source, and a new adapter is built from it
                // on every load.
                examList = simExam.data.examlist;
                if (examList.size()==0){
                    blankView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }else {
                    listView.setVisibility(View.VISIBLE);
                    blankView.setVisibility(View.INVISIBLE);
                }

                adapter = new Right_ListView_Adapter(MokaoListActivity.this,examList);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        // On failure, data from an earlier successful load stays visible; the
                        // blank view appears only when nothing has loaded yet.
                        if (examList == null || examList.size() == 0) {
                            blankView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                        }
                        Toast.makeText(MokaoListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText("模考大赛");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.list_main_exam_sim);
        blankView = (CustomBlankView) findViewById(R.id.empty_list_main_exam_sim);

        listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull-to-refresh listener runs each reload on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadExamList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                listView.onLoadingMoreComplete();	//一次加载全部内容，所以没有更多内容了
            }

        });
    }

    @Override
    public void initData() {}

    @Override
    public void addListener() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_mokao_list);

        initView();
        initData();

        // The first load runs in onCreate; the receiver is registered after it and removed in
        // onDestroy.
        loadExamList();

        refreshReceiver = new RefreshReceiver();
        refreshReceiver.register("MokaoDetailActivity");//注册刷新广播接收器
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver!=null){
            refreshReceiver.unregister("MokaoDetailActivity");//取消注册刷新广播接收器
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a broadcast arrived since the last load, so normal resumes make no
        // request.
        if (needsRefresh) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadExamList();
                }
            }).start();
        }
    }

}
