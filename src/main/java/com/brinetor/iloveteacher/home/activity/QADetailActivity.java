/*
 * Shows one article and its comments in a RecyclerView backed by SituationDetailAdapter. Loading
 * is chained: the article detail comes first, and the comments are requested only after a detail
 * reply with code 200. The adapter reports reply, delete and report actions back to this activity.
 * Deleting reloads everything, and reporting fetches the reasons and shows them in a popup. A new
 * comment or reply is written in AddQAActivity, and the comment it returns is appended to the
 * adapter.
 */
package com.brinetor.iloveteacher.home.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.adapter.ReportTypeAdapter;
import com.brinetor.iloveteacher.home.adapter.SituationDetailAdapter;
import com.brinetor.iloveteacher.home.comment.CommentApi;
import com.brinetor.iloveteacher.home.model.ArticalComments;
import com.brinetor.iloveteacher.home.model.ReportTypes;
import com.brinetor.iloveteacher.home.model.SituationCommentItem;
import com.brinetor.iloveteacher.home.model.SituationDetail;

import java.util.List;

/**
 * 问答详情: the article given under "id" with its comments. Comments and replies are written in
 * AddQAActivity and added to the list when it returns.
 */
public class QADetailActivity extends BaseActivity {
    /**
     * One request code is shared by new comments and replies, so onActivityResult handles both
     * results the same way.
     */
    private static final int REQ_ADD_COMMENT = 100;
    private RecyclerView recyclerView;
    private SituationDetailAdapter adapter;
    /**
     * Read from the intent in initData. Every later request and both AddQAActivity intents use it.
     */
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_detail);
        // initView must run first, because initData and addListener both use the adapter it
        // creates.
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
        // Also called again after a successful delete. It then reloads the detail and, through
        // loadComments, the comments.
        new HttpRequest(ApiEndpoints.jiucuoArticleDetailUrl).post(this, SituationDetail.class,
                new String[][]{{"id", articleId}}, new ResultCallback<SituationDetail>() {
                    @Override
                    public void callback(SituationDetail detail) {
                        // Any other code is dropped without a message, and the comments are then
                        // never requested.
                        if (detail.code == 200) {
                            // The detail goes into the adapter before the comments are requested,
                            // so comments are only added after an article has loaded.
                            adapter.loadDetail(detail);
                            loadComments();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failure is only logged, and the screen stays as it was.
                        e.printStackTrace();
                    }
                });
    }

    private void loadComments() {
        new HttpRequest(ApiEndpoints.jiucuoArticleCommentsUrl).post(this, ArticalComments.class,
                new String[][]{{"article_id", articleId}, {"inf_id", ""}}, new ResultCallback<ArticalComments>() {
                    @Override
                    public void callback(ArticalComments comments) {
                        // The reply needs both code 200 and a non-null list, so a null data field
                        // never reaches addComments.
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
                // Passes null where the reply listener below passes the tapped comment item. Both
                // results come back under REQ_ADD_COMMENT.
                startActivityForResult(AddQAActivity.newIntent(QADetailActivity.this, articleId, null), REQ_ADD_COMMENT);
            }
        });
        adapter.setReplyClickListener(new SituationDetailAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(SituationCommentItem item) {
                startActivityForResult(AddQAActivity.newIntent(QADetailActivity.this, articleId, item), REQ_ADD_COMMENT);
            }
        });
        adapter.setActionListener(new SituationDetailAdapter.OnCommentActionListener() {
            // The articleId parameter shadows the field. Delete and report therefore use the ids
            // the adapter hands over, not the screen's own articleId.
            @Override
            public void onCommentAction(int action, final String articleId, final String commentId) {
                // Deleting asks first and then loads the article and its comments again; reporting
                // offers the server's report reasons.
                if (action == SituationDetailAdapter.ACTION_DELETE) {
                    DialogUtil.showCustomDialog(QADetailActivity.this, "确认删除吗?", "取消", "确认", new DialogUtil.OnClickLeftListener() {
                        @Override
                        public void onClickLeft() {
                            DialogUtil.dismissTopDialog();
                        }
                    }, new DialogUtil.OnClickRightListener() {
                        @Override
                        public void onClickRight() {
                            // The dialog is closed before the delete request starts. The user
                            // learns the outcome only from a toast.
                            DialogUtil.dismissTopDialog();
                            CommentApi.deleteComment(QADetailActivity.this, articleId, commentId, new ResultCallback<BaseResponse>() {
                                @Override
                                public void callback(BaseResponse r) {
                                    // On success the fixed text is shown. Otherwise the server's
                                    // msg is shown.
                                    ToastUtils.showMessage(QADetailActivity.this, r.code == 200 ? "删除成功" : r.msg);
                                    if (r.code == 200) {
                                        // Success reloads the whole article and comment list
                                        // rather than removing a single row from the adapter.
                                        initData();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showMessage(QADetailActivity.this, "删除失败");
                                }
                            });
                        }
                    });
                } else if (action == SituationDetailAdapter.ACTION_REPORT) {
                    // The reasons are fetched again for every report. A reply that is not 200
                    // shows the server's msg instead of the popup.
                    CommentApi.getReportTypes(QADetailActivity.this, new ResultCallback<ReportTypes>() {
                        @Override
                        public void callback(ReportTypes r) {
                            if (r.code == 200) {
                                showReportPopup(r.data, articleId, commentId);
                            } else {
                                ToastUtils.showMessage(QADetailActivity.this, r.msg);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(QADetailActivity.this, "获取举报类型失败");
                        }
                    });
                }
            }
        });
    }

    /** The report reasons for a comment, as LiveDetailActivity shows them; the reason picked is reported. */
    private void showReportPopup(List<ReportTypes.Item> items, final String articleId, final String commentId) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_report, null);
        // The popup covers the whole window. Passing true makes it focusable, so it takes input
        // while it is open.
        final PopupWindow popup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        // The grid's adapter hands back the chosen reason string, and that string is sent as
        // reportType.
        ReportTypeAdapter types = new ReportTypeAdapter(this, items);
        ((GridView) view.findViewById(R.id.report_types)).setAdapter(types);
        types.setListener(new ReportTypeAdapter.OnReportTypeSelectedListener() {
            @Override
            public void onTypeSelected(String reportType) {
                // The popup closes before the report request goes out, however that request ends.
                popup.dismiss();
                CommentApi.reportComment(QADetailActivity.this, articleId, commentId, reportType, new ResultCallback<BaseResponse>() {
                    @Override
                    public void callback(BaseResponse r) {
                        ToastUtils.showMessage(QADetailActivity.this, r.code == 200 ? "举报成功" : r.msg);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(QADetailActivity.this, "举报失败");
                    }
                });
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Set before showing. On older Android releases, a PopupWindow with no background does not
        // close on back or on an outside touch.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // recyclerView only supplies the window token here. Gravity.CENTER with zero offsets
        // centres the full-window popup.
        popup.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any returned intent with this request code has its "result"
        // extra cast to SituationCommentItem and appended to the adapter.
        if (data != null && requestCode == REQ_ADD_COMMENT) {
            adapter.addComment((SituationCommentItem) data.getSerializableExtra("result"));
        }
    }
}
