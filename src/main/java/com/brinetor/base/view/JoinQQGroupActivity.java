/*
 * Lists class groups fetched from the server in a vertical RecyclerView and switches to a blank
 * placeholder when there is nothing to show. onCreate runs initView, which binds the views, before
 * initData. The order matters because initData's POST callback toggles visibility on recyclerView
 * and blankView. A non-200 code, an empty classlist or a request error each end on the
 * placeholder.
 */
package com.brinetor.base.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.R;
import com.brinetor.base.adapter.JoinQQGroupAdapter;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.QQGroupAll;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
public class JoinQQGroupActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CustomBlankView blankView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_qqgroup);
        initView();
        initData();
        addListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("加学员群");
        ((ImageView) findViewById(R.id.img_actionbar_main_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        blankView = (CustomBlankView) findViewById(R.id.empty_view);
    }

    @Override
    public void initData() {
        HttpRequest httpRequest = new HttpRequest(ApiEndpoints.liveQqGroupAllUrl);
        // The POST carries no parameters (null data), and the reply is parsed into QQGroupAll.
        httpRequest.post(this, QQGroupAll.class, null, new ResultCallback<QQGroupAll>() {

            @Override
            public void callback(QQGroupAll result) {
                if (result.code == 200) {
                    // Both visibilities are set in every branch, so the list and the placeholder
                    // are never shown together.
                    if (result.data.classlist.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        blankView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        blankView.setVisibility(View.GONE);
                        // A new adapter is built over the returned classlist on each successful
                        // non-empty load.
                        JoinQQGroupAdapter adapter = new JoinQQGroupAdapter(JoinQQGroupActivity.this, result.data.classlist);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    blankView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                recyclerView.setVisibility(View.GONE);
                blankView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * No extra listeners are needed because the back button is already wired in initView.
     */
    @Override
    public void addListener() {

    }
}
