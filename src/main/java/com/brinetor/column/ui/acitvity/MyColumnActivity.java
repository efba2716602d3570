/*
 * Lists the columns the user has bought, loading them page by page with the id of the last item
 * received as the cursor. initData requests the page for the current lastId, which is "0" at start
 * and after a pull-to-refresh, and replaces the list and adapter. loadMoreColumns appends the next
 * page and sets the footer to end, hidden or error. Each first-page response also compares two
 * stored column update times and sends a "Column_update" broadcast when the newer one has not yet
 * been acknowledged.
 */
package com.brinetor.column.ui.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.model.RecommendColumn;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.LoadMoreFooterView;
import com.brinetor.base.widgets.refreshrecyclerview.IRecyclerView;
import com.brinetor.base.widgets.refreshrecyclerview.OnLoadMoreListener;
import com.brinetor.base.widgets.refreshrecyclerview.OnRefreshListener;
import com.brinetor.column.R;
import com.brinetor.column.adapter.ColumnListRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyColumnActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private IRecyclerView recyclerView;
    private ColumnListRecyclerViewAdapter adapter;
    private LoadMoreFooterView footerView;
    /**
     * Paging cursor sent as inf_id; "0" requests the first page, and after each non-empty page it
     * becomes that page's last id.
     */
    private String lastId = "0";
    /**
     * One list shared with the adapter: initData clears and refills it, loadMoreColumns appends to
     * it, and both then update the view.
     */
    private List<RecommendColumn.DataItem> columns = new ArrayList<RecommendColumn.DataItem>();
    private CustomBlankView blankView;

    /**
     * An empty page marks the footer THE_END and leaves lastId unchanged; otherwise the items are
     * appended and lastId moves to the last one.
     */
    public void loadMoreColumns() {
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.buyListUrl);
        String[][] params = new String[1][2];
        params[0][0] = "inf_id";
        params[0][1] = lastId + "";
        httpRequest.put(this, RecommendColumn.class, params, new ResultCallback<RecommendColumn>() {
            @Override
            public void callback(RecommendColumn recommend) {
                if (recommend.getData().size() == 0) {
                    footerView.setStatus(LoadMoreFooterView.Status.THE_END);
                } else {
                    footerView.setStatus(LoadMoreFooterView.Status.GONE);
                    columns.addAll(recommend.getData());
                    adapter.notifyDataSetChanged();
                    // E.g. a page with ids 41, 40, 38 sets lastId to "38" for the next request.
                    lastId = recommend.getData().get(recommend.getData().size() - 1).getId() + "";
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                // The ERROR status lets the footer accept a retry, which onLoadMore allows through
                // canRetry.
                footerView.setStatus(LoadMoreFooterView.Status.ERROR);
            }
        });
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(this);
    }

    /**
     * Loads the page for the current lastId and stops the refresh indicator on both success and
     * error.
     */
    @Override
    public void initData() {
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.buyListUrl);
        String[][] params = new String[2][2];
        params[0][0] = "inf_id";
        params[0][1] = lastId + "";
        httpRequest.put(this, RecommendColumn.class, params, new ResultCallback<RecommendColumn>() {
            @Override
            public void callback(RecommendColumn recommend) {
                recyclerView.setRefreshing(false);
                // When the stored update time is newer than the acknowledged one, it is copied
                // over and the broadcast is sent, so each new update time is announced once.
                PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
                long previousUpdateTime = prefUtils.getPreviousColumnUpdateTime();
                long updateTime = prefUtils.getColumnUpdateTime();
                if (updateTime > previousUpdateTime) {
                    prefUtils.setPreviousColumnUpdateTime(updateTime);
                    Intent intent = new Intent();
                    intent.setAction("Column_update");
                    AppCtx.getContext().sendBroadcast(intent);
                }
                // Code 200 with items shows the list; an empty page shows the blank view whatever
                // the code; a non-200 code with items shows only the server's msg.
                if (recommend.getCode() == 200 && recommend.getData().size() > 0) {
                    columns.clear();
                    columns.addAll(recommend.getData());
                    // A new adapter is built over the same columns list on every first-page load.
                    adapter = new ColumnListRecyclerViewAdapter(MyColumnActivity.this, columns, 1);
                    recyclerView.setIAdapter(adapter);
                    lastId = recommend.getData().get(recommend.getData().size() - 1).getId() + "";
                    blankView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else if (recommend.getData().size() == 0) {
                    blankView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else if (recommend.getCode() != 200) {
                    ToastUtils.showToastMessage(MyColumnActivity.this, recommend.getMsg());
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                recyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        blankView = (CustomBlankView) findViewById(R.id.iv_empty);
        titleText.setText("我的订阅");
        recyclerView = (IRecyclerView) findViewById(R.id.list_column_list);
        footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh resets the cursor to "0" on a new thread before calling
                // initData, so the first page is fetched again and replaces the list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            lastId = "0";
                            initData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load starts only when the footer allows it; LOADING is set first and stays
                // until the callback sets GONE, THE_END or ERROR.
                if (footerView.canRetry()) {
                    footerView.setStatus(LoadMoreFooterView.Status.LOADING);
                    loadMoreColumns();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.getId() == R.id.img_actionbar_main_back) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_my_column);
        // initView must come first, because the request callbacks use recyclerView, blankView and
        // footerView.
        initView();
        initData();
        addListener();
    }
}
