/*
 * Activity that lists the user's practice history from the server, page by page, in a
 * pull-to-refresh list. loadHistory fetches page 1, refills historyList, builds a fresh adapter
 * over that same list, and wires the per-row delete and the clear-all button. loadMore appends
 * later pages using the page counter. Single deletes go through confirmDelete, which the deleting
 * flag keeps to one open dialog at a time. The adapter holds historyList by reference, so every
 * change made here appears once notifyDataSetChanged runs. onCreate must call initView before
 * initData, because the load callbacks use the views that initView looks up.
 */
package com.brinetor.question.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseQuestionActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.question.R;
import com.brinetor.question.history.adapter.MyhistoryAdatpter;
import com.brinetor.question.history.model.Delete_History;
import com.brinetor.question.history.model.My_history_Bean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class My_History extends BaseQuestionActivity {
    private ImageView backButton;
    ImageView deleteButton;
    private TextView titleView;
    PullToRefreshListView listView;
    MyhistoryAdatpter adapter;
    private CustomBlankView emptyView;
    /**
     * This same list instance is handed to each new adapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<My_history_Bean.Data.History> historyList = new ArrayList<>();
    /**
     * This is the next page number loadMore requests. loadHistory and loadMore each raise it by
     * one after adding rows, and pull-to-refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Holds the URL of the most recent load-more request.
     */
    private String currentUrl;
    /**
     * Stops a second delete confirmation from opening while one is pending. It is cleared when the
     * dialog is cancelled or the delete request finishes.
     */
    boolean deleting;

    /**
     * Handles only message 0, which loadHistory sends when a response arrives. It ends the refresh
     * indicator, redraws the list and scrolls back to the first row.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                listView.onRefreshComplete();
                // The adapter is null until the first loadHistory response that has a history list
                // creates it.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                listView.setSelection(0);
            }
        }
    };

    /**
     * Requests the current page and appends its rows. For example, after the first load has set
     * page to 2, this asks for "?page=2" and on success moves page to 3.
     */
    private void loadMore() {
        currentUrl = ApiEndpoints.practiceHistoryUrl + "?page=" + page;
        HttpRequest req = new HttpRequest(currentUrl);
        req.post(My_History.this, My_history_Bean.class, null, new ResultCallback<My_history_Bean>() {

            @Override
            public void callback(My_history_Bean response) {
                int code = response.code;
                if (code == 200) {
                    List<My_history_Bean.Data.History> historys = response.data.history;
                    // When code is 200 but the list is null or empty, nothing is added and page
                    // stays the same, so the next load-more asks for the same page again.
                    if (historys != null && historys.size() > 0) {
                        historyList.addAll(response.getData().getHistory());
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToastMessage(My_History.this, "加载更多成功");
                        listView.onLoadingMoreComplete();
                        page++;
                    }
                } else if (code == 201) {
                    ToastUtils.showToastMessage(My_History.this, "亲，没有更多数据了~");
                }
                // This runs for every response code, so the loading footer is also cleared on 201
                // and on any other code.
                listView.onLoadingMoreComplete();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                listView.onLoadingMoreComplete();
            }
        });
    }

    /**
     * Asks the user to confirm, then deletes the record identified by starttime and removes index
     * position from historydata. The adapter passes its own list as historydata, and that list is
     * historyList.
     */
    public void confirmDelete(final int position, final String starttime, final List<My_history_Bean.Data.History> historydata) {
        // While a confirmation or its request is pending, further taps on a delete action are
        // ignored.
        if (deleting) {
            return;
        }
        deleting = true;
        DialogUtil.showCustomDialog(My_History.this, "确定删除？", "取消", "确定", new DialogUtil.OnClickLeftListener() {

            @Override
            public void onClickLeft() {
                DialogUtil.dismissTopDialog();
                // Cancelling must clear the flag, or no later delete could open a dialog.
                deleting = false;
            }
        }, new DialogUtil.OnClickRightListener() {

            @Override
            public void onClickRight() {
                String url = ApiEndpoints.deleteOneHistoryUrl;
                // This builds one key/value pair, {"starttime", starttime}; the server identifies
                // the record by its start time.
                String[][] params = new String[1][2];
                params[0][0] = "starttime";
                params[0][1] = starttime;
                HttpRequest req = new HttpRequest(url);
                req.put(getApplication(), Delete_History.class, params,
                        new ResultCallback<Delete_History>() {
                            @Override
                            public void callback(Delete_History delete_History) {
                                // position is the index captured when the row was last bound, so
                                // it points at the tapped record only if the list has not changed
                                // since then. The row is removed whenever this callback runs, and
                                // no response code is checked here.
                                historydata.remove(position);
                                adapter.notifyDataSetChanged();
                                // After the last row is removed, the list and the clear-all button
                                // are hidden.
                                if (historydata.size() == 0) {
                                    listView.setVisibility(View.INVISIBLE);
                                    deleteButton.setVisibility(View.GONE);
                                }
                                // The flag is cleared on both success and error, so the next
                                // delete can prompt again.
                                deleting = false;
                                DialogUtil.dismissTopDialog();
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                deleting = false;
                                DialogUtil.dismissTopDialog();
                            }
                        });
            }
        });
    }

    /**
     * Always requests page 1 and replaces the whole list. It serves both the first load and
     * pull-to-refresh.
     */
    protected void loadHistory() {
        String url = ApiEndpoints.practiceHistoryUrl + "?page=" + 1;
        HttpRequest req = new HttpRequest(url);
        req.post(My_History.this, My_history_Bean.class, null, new ResultCallback<My_history_Bean>() {

            @Override
            public void callback(My_history_Bean response) {
                handler.sendEmptyMessage(0);
                // The list is cleared on every response, even before the code is checked, so an
                // empty or failed reload leaves no stale rows behind.
                historyList.clear();
                if (response.getData().getHistory() != null) {
                    historyList.addAll(response.getData().getHistory());
                    page++;
                    // A new adapter is built on each full load, so the delete listener has to be
                    // registered again right after.
                    adapter = new MyhistoryAdatpter(My_History.this, historyList);
                    listView.setAdapter(adapter);
                    adapter.setOnDeleteClickListener(new MyhistoryAdatpter.OnDeleteClickListener() {
                        @Override
                        public void onDeleteClick(String historyid, final List<My_history_Bean.Data.History> data, int position) {
                            confirmDelete(position, historyid, data);
                        }
                    });
                }
                // The list and the clear-all button appear only for code 200; any other code shows
                // the empty view instead.
                if (response.code == 200) {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The clear-all flow shows a confirmation, sends a PUT with no
                            // parameters, and empties the list only when the reply code is 200.
                            DialogUtil.showCustomDialog(My_History.this, "真的要清空全部历史吗？", "取消", "确定", new DialogUtil.OnClickLeftListener() {
                                        @Override
                                        public void onClickLeft() {
                                            DialogUtil.dismissTopDialog();
                                        }
                                    },
                                    new DialogUtil.OnClickRightListener() {
                                        @Override
                                        public void onClickRight() {
                                            String url = ApiEndpoints.deleteHistorysUrl;
                                            HttpRequest req = new HttpRequest(url);
                                            req.put(getApplication(), Delete_History.class, null,
                                                    new ResultCallback<Delete_History>() {
                                                        @Override
                                                        public void callback(Delete_History response) {
                                                            if (response.code == 200) {
                                                                historyList.clear();
                                                                adapter.notifyDataSetChanged();
                                                                DialogUtil.dismissTopDialog();
                                                                listView.setVisibility(View.INVISIBLE);
                                                                deleteButton.setVisibility(View.INVISIBLE);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    });

                                        }
                                    });
                        }
                    });
                } else {
                    // For a non-200 code the list is hidden, the blank view is shown, and the
                    // clear-all button is removed from the layout.
                    listView.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                // On a network failure only the refresh indicator is stopped; the current rows and
                // visibility stay as they were.
                e.printStackTrace();
                listView.onRefreshComplete();
            }
        });

    }

    @Override
    public void initData() {
        loadHistory();
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText("练习记录");
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteButton = (ImageView) findViewById(R.id.img_delete);
        listView = (PullToRefreshListView) findViewById(R.id.lv_history);
        emptyView = (CustomBlankView) findViewById(R.id.iv_history_empty);
        // Reaching the list end triggers loadMore, which fetches the next page.
        listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {

            @Override
            public void onLoadingMore() {
                loadMore();
            }
        });
        listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh calls loadHistory from a new background thread and then sets
                // page back to 1.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            loadHistory();
                            page = 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public void addListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView so that findViewById can resolve the layout's
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_my_history);
        initView();
        initData();
        addListener();
    }

    /**
     * Ends the analytics page that onResume starts, using the same "My_History" name so the two
     * calls pair up.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_History");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_History"); // 统计页面
    }

}
