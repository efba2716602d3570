/*
 * Shows a vertical list of subject entries fetched through QuestionApi for the fixed id "0".
 * onCreate inflates the layout and runs initView before initData, because the request callback
 * writes into recyclerView, which initView sets up with a linear layout manager. The adapter is
 * attached only when the response code is 200 and the data list is non-empty. In every other case,
 * including an error, the list stays blank.
 */
package com.brinetor.iloveteacher.userInfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.userInfo.adapter.MyVipKnowledgeListAdapter;
import com.brinetor.question.exercise.model.SubjectInfo;
import com.brinetor.question.exercise.util.QuestionApi;

public class MyVipKnowledgeListActivity extends BaseActivity {
    private RecyclerView recyclerView;

    @Override
    public void addListener() {

    }

    @Override
    public void initData() {
        String id = "0";
        QuestionApi.fetchSubjectInfo(this, id, new ResultCallback<SubjectInfo>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

            @Override
            public void callback(SubjectInfo result) {
                // A 200 code with an empty or missing data list attaches no adapter, so nothing is
                // drawn.
                if (result.getCode()==200){
                    if (result.getData()!=null&&result.getData().size()>0){
                        MyVipKnowledgeListAdapter adapter = new MyVipKnowledgeListAdapter(MyVipKnowledgeListActivity.this, result.getData());
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        });

    }

    @Override
    public void initView() {
        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVipKnowledgeListActivity.this.finish();
            }
        });
        TextView txt_title = (TextView) findViewById(R.id.txt_actionbar_main_title);
        // The title comes from the "title" extra of the launching intent; the fallback text is
        // used only when there is no intent at all.
        if (getIntent()!=null){
            txt_title.setText(getIntent().getStringExtra("title"));
        }else {
            txt_title.setText("VIP题库");
        }
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_knowledge_list);
        initView();
        initData();
        addListener();
    }
}
