package com.brinetor.iloveteacher.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.adapter.SituationDetailAdapter;
import com.brinetor.iloveteacher.home.model.ArticalComments;
import com.brinetor.iloveteacher.home.model.SituationCommentItem;
import com.brinetor.iloveteacher.home.model.SituationDetail;

/**
 * 问答详情: the article given under "id" with its comments. Comments and replies are written in
 * AddQAActivity and added to the list when it returns.
 */
public class QADetailActivity extends BaseActivity {
    private static final int REQ_ADD_COMMENT = 100;
    private RecyclerView recyclerView;
    private SituationDetailAdapter adapter;
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_detail);
        initView();
        initData();
        addListener();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("问答详情");
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SituationDetailAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        articleId = getIntent().getStringExtra("id");
        new HttpRequest(ApiEndpoints.jiucuoArticleDetailUrl).post(this, SituationDetail.class,
                new String[][]{{"id", articleId}}, new ResultCallback<SituationDetail>() {
                    @Override
                    public void callback(SituationDetail detail) {
                        if (detail.code == 200) {
                            adapter.loadDetail(detail);
                            loadComments();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void loadComments() {
        new HttpRequest(ApiEndpoints.jiucuoArticleCommentsUrl).post(this, ArticalComments.class,
                new String[][]{{"article_id", articleId}, {"inf_id", ""}}, new ResultCallback<ArticalComments>() {
                    @Override
                    public void callback(ArticalComments comments) {
                        if (comments.code == 200 && comments.data != null) {
                            adapter.addComments(comments.data);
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
        findViewById(R.id.img_actionbar_main_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(AddQAActivity.newIntent(QADetailActivity.this, articleId, null), REQ_ADD_COMMENT);
            }
        });
        adapter.setReplyClickListener(new SituationDetailAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(SituationCommentItem item) {
                startActivityForResult(AddQAActivity.newIntent(QADetailActivity.this, articleId, item), REQ_ADD_COMMENT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == REQ_ADD_COMMENT) {
            adapter.addComment((SituationCommentItem) data.getSerializableExtra("result"));
        }
    }
}
