/*
 * Lists exams in a pull-to-refresh list fetched through ExamApi.getExamList, and reloads them on
 * the next resume after a broadcast with action "MokaoDetailActivity" arrives. initView looks up
 * the views and registers the receiver on the host activity, and addListener wires pull-down to a
 * background reload. initData requests the list; its callback replaces the adapter, switches
 * between the list and the empty view, and sends message 0 to the handler, which ends the refresh
 * animation and scrolls to the top. The needsRefresh flag is shared by the receiver, onResume and
 * initData: a broadcast sets it and each load clears it.
 */
package com.brinetor.question.exam.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.question.R;
import com.brinetor.question.exam.adapter.Right_ListView_Adapter;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.model.examlist_right;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Fragment_exam_sim extends BaseFragment {

    private PullToRefreshListView listView;
    private CustomBlankView emptyView;
    private Right_ListView_Adapter adapter;
    private List<examlist_right.Data.Examlist> exams;
    private boolean needsRefresh;
    private SimExamReceiver receiver;

    /**
     * Bound to the looper of the thread that constructs the fragment. Only message 0 is handled:
     * it stops the refresh indicator, redraws the current adapter and jumps to the first row.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
            }
        }

        ;
    };

    public static Fragment_exam_sim newInstance() {
        return new Fragment_exam_sim();
    }

    @Override
    protected void initData() {
        // Cleared before the request, so a broadcast that arrives while this load is in flight
        // sets it again and triggers another load on the next resume.
        needsRefresh = false;
        ExamApi.getExamList(getActivity(), null, new ResultCallback<examlist_right>() {

            @Override
            public void callback(examlist_right result) {
                // The indicator is stopped whatever the response holds, including an empty list.
                handler.sendEmptyMessage(0);
                // The list is replaced wholesale and a fresh adapter is built on every load. An
                // empty list shows emptyView and hides the list instead.
                exams = result.data.examlist;
                if (exams.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                }
                adapter = new Right_ListView_Adapter(getActivity(), exams);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(Exception e) {
                // On failure only the refresh indicator is stopped; the previous adapter and rows
                // stay on screen.
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                });
            }
        });
    }

    @Override
    protected void initView(View view) {
        // Registered on the host activity and unregistered in onDestroy through getActivity()
        // again. The action string has to match what the sender broadcasts.
        receiver = new SimExamReceiver();
        receiver.register("MokaoDetailActivity");

        listView = (PullToRefreshListView) view.findViewById(R.id.list_main_exam_sim);
        emptyView = (CustomBlankView) view.findViewById(R.id.empty_list_main_exam_sim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            receiver.unregister("MokaoDetailActivity");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing; the end here pairs with the start in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("Fragment_exam_sim");
        MobclickAgent.onPause(getActivity());
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fragment_exam_sim");
        MobclickAgent.onResume(getActivity());
        // Reloads only after a broadcast. The request is started from a new thread, and its
        // callback is what updates the views.
        if (needsRefresh) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            }).start();
        }
    }

    @Override
    protected void addListener() {
        // Pull-down runs initData on a new thread; an exception thrown directly by initData is
        // printed rather than rethrown.
        listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            initData();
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
                // The list has no paging, so a load-more request is completed at once without
                // fetching.
                listView.onLoadingMoreComplete();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_fragment_fragment_exam_sim;
    }

    /** Marks the list for reloading when the given action is broadcast. */
    private class SimExamReceiver extends BroadcastReceiver {
        public void register(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // Needs the fragment to be attached, because getActivity() supplies the context the
            // receiver is registered on.
            getActivity().registerReceiver(this, filter);
        }

        public void unregister(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            getActivity().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only sets the flag; the reload waits until the next onResume.
            needsRefresh = true;
        }
    }
}
