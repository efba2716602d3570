/*
 * Shows past exam papers, grouped by paper, in a pull-to-refresh list fetched through
 * ExamApi.getTrueExam for a province id. The id comes from the saved preference when that is
 * positive, and otherwise from selectProvince or setProvinceId, defaulting to "". The response
 * callback stores the returned province list for getProvinces3, builds a Left_ListView_Adapter
 * whose item clicks open ExamActivity with that item's id, and sends message 0 so the handler
 * stops the refresh indicator. A broadcast with action "ExamActivity" sets needsRefresh, so the
 * next onResume reloads on a background thread, as pull-down does.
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
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.question.R;
import com.brinetor.question.exam.ExamActivity;
import com.brinetor.question.exam.adapter.Left_ListView_Adapter;
import com.brinetor.question.exam.api.ExamApi;
import com.brinetor.question.exam.model.Paper;
import com.brinetor.question.exam.model.PaperListItem;
import com.brinetor.question.exam.model.TrueExam;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 真题 Fragment
 *
 */
public class Fragment_exam_true extends BaseFragment {

    private PullToRefreshListView listView;
    private CustomBlankView emptyView;
    private ArrayList<String> provinces;
    private TrueExamReceiver receiver;
    private boolean needsRefresh;
    /**
     * "" means no province chosen and is sent to getTrueExam as is. initData overwrites this
     * whenever the saved province is positive, so the preference wins: with a saved 12,
     * selectProvince("5") still requests "12".
     */
    private String selectedProvinceId = "";
    private Left_ListView_Adapter adapter;

    /**
     * The adapter null-check is needed because message 0 also arrives after an error or an empty
     * or null response, before any adapter exists.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                listView.onRefreshComplete();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
                listView.setSelection(0);
            }
        }

        ;
    };

    public static Fragment_exam_true newInstance() {
        return new Fragment_exam_true();
    }

    /**
     * Null until the first successful response; after that it holds whatever the latest response's
     * data contained.
     */
    public ArrayList<String> getProvinces3() {
        return this.provinces;
    }

    public void selectProvince(String provinceId) {
        // A null id is ignored. Otherwise the id is stored and a load starts on the calling
        // thread, though initData may replace the id with the saved preference.
        if (provinceId != null) {
            setProvinceId(provinceId);
            initData();
        }
    }

    public void setProvinceId(String provinceId) {
        this.selectedProvinceId = provinceId;
    }

    @Override
    protected void initData() {
        PrefUtils prefUtils = new PrefUtils(getActivity());
        // Values of zero or below count as no saved province and leave selectedProvinceId
        // unchanged.
        int province = prefUtils.getProvince();
        if (province > 0) {
            selectedProvinceId = "" + province;
        }
        needsRefresh = false;
        ExamApi.getTrueExam(getActivity(), selectedProvinceId, new ResultCallback<TrueExam>() {
            @Override
            public void callback(TrueExam result) {
                // If the fragment has been detached by the time the response arrives, nothing
                // happens, not even stopping the refresh indicator.
                if (getActivity() == null) return;
                handler.sendEmptyMessage(0);
                // A null result or data stops the indicator but keeps the previous papers, adapter
                // and province list.
                if (result == null || result.getData() == null) {
                    return;
                }

                provinces = result.getData().getProvinces();
                final List<Paper> papers = result.getData().getPapers();
                // Null or empty papers hide the list with GONE, which collapses its space, and
                // show the empty view.
                if (papers != null && papers.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter = new Left_ListView_Adapter(getActivity(), papers,
                            new Left_ListView_Adapter.OnPaperItemClickListener() {

                                @Override
                                public void onItemClick(final int groupPos, final int itemPos) {
                                    // groupPos indexes papers and itemPos that paper's item list.
                                    // Both are resolved against the final papers captured for this
                                    // adapter, so a later reload cannot shift them. The chosen
                                    // item's id is sent as the "paperid" extra, with a slide
                                    // transition.
                                    Paper paper = papers.get(groupPos);
                                    PaperListItem item = paper.getList().get(itemPos);

                                    Intent intent = new Intent(getActivity(), ExamActivity.class);
                                    intent.putExtra("paperid", item.getId());
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.push_right_in,
                                            R.anim.push_left_out);
                                }
                            });
                    listView.setAdapter(adapter);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors only stop the indicator; the prior content stays.
                handler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void initView(View view) {
        receiver = new TrueExamReceiver();
        // The receiver lives on the host activity from here until onDestroy, and only the
        // "ExamActivity" action sets the reload flag.
        receiver.register("ExamActivity");

        listView = (PullToRefreshListView) view.findViewById(R.id.list_main_exam_left);
        emptyView = (CustomBlankView) view.findViewById(R.id.empty_list_main_exam_true);
        listView.setEmptyView(emptyView);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            receiver.unregister("ExamActivity");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment_exam_true");
        MobclickAgent.onPause(getActivity());
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fragment_exam_true");
        MobclickAgent.onResume(getActivity());
        // Reloads only after a broadcast, starting initData from a new thread.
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
        listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads on a new thread; an exception thrown directly by initData is
                // printed, not rethrown.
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
                // No paging here, so a load-more request is completed immediately.
                listView.onLoadingMoreComplete();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_fragment_fragment_exam_true;
    }

    /** Marks the list for reloading when the given action is broadcast. */
    private class TrueExamReceiver extends BroadcastReceiver {
        public void register(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // Requires an attached fragment, since getActivity() supplies the registering context.
            getActivity().registerReceiver(this, filter);
        }

        public void unregister(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            getActivity().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only marks the list stale; the reload itself runs on the next onResume.
            needsRefresh = true;
        }
    }
}
