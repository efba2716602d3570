/*
 * Shows the free lessons of one column. The column id and title arrive as intent extras, a request
 * to the free-class endpoint fills either the list or an empty view, and tapping the price bar
 * opens the order confirmation screen for the same column. The price text is set whether or not
 * the column has free lessons.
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

import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.column.R;
import com.brinetor.column.adapter.ModelListRecyclerViewAdapter;
import com.brinetor.column.model.ModelList;

/**
 * describe:免费课程详情
 */

public class FreeClassActivity extends ColumnBaseActivity {
    private RecyclerView recyclerView;
    private TextView priceView;
    private LinearLayout priceLayout;
    private int columnId;
    private String columnTitle;
    private ImageView backButton;
    private TextView titleView;
    private CustomBlankView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_model_list);
        Intent intent = getIntent();
        // A missing extra yields 0, which is still sent as the column id.
        columnId = intent.getIntExtra("column_id", 0);
        // Read before initView, which puts it in the title bar.
        columnTitle = intent.getStringExtra("column_title");
        initView();
        initData();
        addListener();
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleView.setText(columnTitle);
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (CustomBlankView) findViewById(R.id.iv_empty);

        recyclerView = (RecyclerView) findViewById(R.id.model_list_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        priceView = (TextView) findViewById(R.id.tv_price);
        priceLayout = (LinearLayout) findViewById(R.id.ll_pricemain);

    }

    @Override
    public void initData() {
        HttpRequest httpRequest = new HttpRequest(KnowledgeEndpoints.freeClassUrl);
        // Parameters are name/value rows; the single row sends column_id as text, so 12 becomes
        // "12".
        String[][] params = new String[1][2];
        params[0][0] = "column_id";
        params[0][1] = columnId + "";
        httpRequest.request(this, ModelList.class, params, new ResultCallback<ModelList>() {
            @Override
            public void callback(ModelList response) {
                // A 200 response with at least one free lesson shows the list. An empty list shows
                // the empty view whatever the code, and only a non-200 response that still has
                // lessons falls through to the server message toast.
                if (response.getCode() == 200 && response.getData().getFree_class().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(new ModelListRecyclerViewAdapter(FreeClassActivity.this, response.getData().getFree_class()));
                    priceView.setText(response.getData().getPrice_text());
                } else if (response.getData().getFree_class().size() == 0) {
                    priceView.setText(response.getData().getPrice_text());
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    ToastUtils.showMessage(FreeClassActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // Request failures are only logged, and the views keep their initial state.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void addListener() {
        priceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FreeClassActivity.this, ConfirmorderActivity.class);
                // Forwards the column id the screen was opened with, including the default 0.
                intent.putExtra("column_id", columnId);
                startActivity(intent);
            }
        });
    }

}
