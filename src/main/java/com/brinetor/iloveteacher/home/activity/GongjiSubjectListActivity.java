/*
 * Loads a list of subjects from a fixed endpoint and shows it in a vertical list. The title is set
 * to "考点背诵". The request is a POST with no parameters. The list gets an adapter only when the
 * response code is 200, so any other code, or a failed request, leaves the list empty. Errors are
 * only printed.
 */
package com.brinetor.iloveteacher.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.adapter.MyVipKnowledgeListAdapter;
import com.brinetor.question.exercise.model.SubjectInfo;

public class GongjiSubjectListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongji_subject_list);
        // initView must run before initData, because the network callback sets the adapter on
        // recyclerView.
        initView();
        initData();
        addListener();
    }

    @Override
    public void initData() {
        HttpRequest request = new HttpRequest(ApiEndpoints.practiceInterfaceGongjiUrl);
        request.post(this, SubjectInfo.class, null, new ResultCallback<SubjectInfo>() {
            @Override
            public void callback(SubjectInfo response) {
                if(response.getCode()==200){
                    recyclerView.setAdapter(new MyVipKnowledgeListAdapter(GongjiSubjectListActivity.this, response.getData()));
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void addListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        backButton=(ImageView) findViewById(R.id.img_actionbar_main_back);
        titleView=(TextView) findViewById(R.id.txt_actionbar_main_title);
        recyclerView=(RecyclerView) findViewById(R.id.recycler);
        // The layout manager is attached here, before any adapter is set by the request callback
        // in initData.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        titleView.setText("考点背诵");
    }
}
