/*
 * Lists the teaching history of one teacher, whose id arrives in the "auser" intent extra and is
 * sent to the server as the "id" parameter. Results come in pages fed to a TeacherRecordAdapter.
 * initData loads the current page and, on success, keeps the returned list and builds the adapter
 * over it; loadMore appends later pages to that list. Both paths share the page counter. loadMore
 * falls back to initData when no list has loaded yet, so pulling to load more also retries a
 * failed first load.
 */
package com.brinetor.course.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.app.BaseActivity;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.course.R;
import com.brinetor.course.live.adapter.TeacherRecordAdapter;
import com.brinetor.course.live.bean.Teacherchapters;

import java.util.List;

public class TeacherClassRecordActivity extends BaseActivity {
    private int page = 1;
    private String userId;
    private PullToRefreshListView listView;
    /**
     * Null until initData succeeds; loadMore uses it to choose between retrying the first load and
     * appending.
     */
    private List<Teacherchapters.Item> items;
    private TeacherRecordAdapter adapter;
    private TextView titleView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_teacher_class_record);
        // initView must run first, because initData writes to titleView and addListener uses both
        // views.
        initView();
        initData();
        addListener();
    }

    private void loadMore() {
        // No list yet: stop the spinner and rerun the first load with page unchanged, which is
        // still 1 since it is only incremented below.
        if (items == null) {
            listView.onLoadingMoreComplete();
            initData();
            return;
        }
        // Bumped before sending; a failure below rolls it back so the same page is requested next
        // time, e.g. a failed page 2 leaves page at 1.
        page++;
        HttpRequest request = new HttpRequest(ApiEndpoints.liveTeacherChaptersUrl);
        String[][] value = new String[2][2];
        value[0][0] = "id";
        value[0][1] = userId;
        value[1][0] = "page";
        value[1][1] = "" + page;
        request.post(this, Teacherchapters.class, value, new ResultCallback<Teacherchapters>() {
            @Override
            public void callback(Teacherchapters data) {
                listView.onLoadingMoreComplete();
                if (data.getCode() == 200) {
                    // Appends into the list the adapter was built with, so the adapter sees the
                    // new rows after notifyDataSetChanged; an empty successful page brings the
                    // no-more-content toast.
                    items.addAll(data.getData());
                    adapter.notifyDataSetChanged();
                    if (data.getData().size() == 0) {
                        ToastUtils.showMessage(TeacherClassRecordActivity.this, "没有更多内容了");
                    }
                } else {
                    page--;
                    ToastUtils.showMessage(TeacherClassRecordActivity.this, data.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                page--;
                listView.onLoadingMoreComplete();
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
        listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                loadMore();
            }
        });
    }

    @Override
    public void initData() {
        // The title and userId are set here rather than in initView, so each retry from loadMore
        // sets them again.
        titleView.setText("历史授课");
        Intent intent = getIntent();
        userId = intent.getStringExtra("auser");
        HttpRequest request = new HttpRequest(ApiEndpoints.liveTeacherChaptersUrl);
        String[][] value = new String[2][2];
        value[0][0] = "id";
        value[0][1] = userId;
        value[1][0] = "page";
        // Sends the current page, which is 1 both on the first load and on a retry.
        value[1][1] = "" + page;
        request.post(this, Teacherchapters.class, value, new ResultCallback<Teacherchapters>() {
            @Override
            public void callback(Teacherchapters data) {
                if (data.getCode() == 200) {
                    items = data.getData();
                    adapter = new TeacherRecordAdapter(TeacherClassRecordActivity.this, items);
                    listView.setAdapter(adapter);
                } else {
                    ToastUtils.showMessage(TeacherClassRecordActivity.this, data.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // Failure leaves items null, so the next pull goes back through initData.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.list_teacher_class_record);
        titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
    }
}
