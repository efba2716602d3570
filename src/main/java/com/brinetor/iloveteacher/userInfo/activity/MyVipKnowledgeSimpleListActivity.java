/*
 * Shows an expandable list of test points that the server returns for the "id" extra of the
 * launching intent. onCreate binds the views in initView before initData sends the request, so
 * expandableListView is already set when the callback builds the adapter from result.data.list.
 * Only a 200 response code fills the list. Any other code leaves it empty, and an exception is
 * only printed.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.adapter.MyVipKnowledgeSimpleListAdapter;
import com.brinetor.question.exercise.model.TestPointList;

public class MyVipKnowledgeSimpleListActivity extends BaseActivity {
    private ExpandableListView expandableListView;

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {
        String id = getIntent().getStringExtra("id");
        // The id is sent as the only key-value pair of a put request to the VIP knowledge
        // endpoint.
        new HttpRequest(ApiEndpoints.adsVipKnowledgeUrl)
                .put(MyVipKnowledgeSimpleListActivity.this,
                        TestPointList.class,
                        new String[][]{{"id",id}},
                        new ResultCallback<TestPointList>() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void callback(TestPointList result) {
                        if (result.code==200){
                            MyVipKnowledgeSimpleListAdapter adapter = new MyVipKnowledgeSimpleListAdapter(MyVipKnowledgeSimpleListActivity.this, result.data.list);
                            expandableListView.setAdapter(adapter);
                        }
                    }
                });
    }

    @Override
    public void initView() {
        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVipKnowledgeSimpleListActivity.this.finish();
            }
        });
        TextView txt_title = (TextView) findViewById(R.id.txt_actionbar_main_title);
        // The title comes from the "title" extra; the fixed fallback text is used only when the
        // activity has no intent.
        if (getIntent()!=null){
            txt_title.setText(getIntent().getStringExtra("title"));
        }else {
            txt_title.setText("案例分析");
        }
        expandableListView = (ExpandableListView)findViewById(R.id.expandable_listview);
        // Passing null hides the default expand/collapse arrow drawn beside each group row.
        expandableListView.setGroupIndicator(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_knowledge_simple_list);
        initView();
        initData();
        addListener();
    }
}
